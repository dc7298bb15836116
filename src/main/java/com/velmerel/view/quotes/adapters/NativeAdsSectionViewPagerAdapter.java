/*
 * Supplies ViewPager pages, one per NativeAdSection in the given list, each filled with the
 * section's title, description and icon. The pager calls instantiateItem to build and attach a
 * page and destroyItem to detach it. The inflated View is itself the page key, which
 * isViewFromObject matches by identity.
 */
package com.velmerel.view.quotes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.velmerel.facts.R;
import com.velmerel.model.NativeAdSection;

import java.util.ArrayList;

public class NativeAdsSectionViewPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Held as passed in; getCount reads its current size on each call.
     */
    private ArrayList<NativeAdSection> nativeAdSections;

    public NativeAdsSectionViewPagerAdapter(ArrayList<NativeAdSection> nativeAdSections, Context context) {
        this.nativeAdSections = nativeAdSections;
        this.context = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the View returned by instantiateItem, so it can be removed from the container
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return nativeAdSections.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params of the XML root are not applied; the view
        // is attached to the container further down.
        View view = layoutInflater.inflate(R.layout.item_pager_ad_section, null);

        ImageView imgAd = view.findViewById(R.id.imgAd);
        TextView txtSection = view.findViewById(R.id.txtSection);
        TextView txtDescription = view.findViewById(R.id.txtDescription);

        txtSection.setText(nativeAdSections.get(position).getTitle());
        txtDescription.setText(nativeAdSections.get(position).getDescription());
        // The icon field is a drawable name resolved at runtime. A name with no matching drawable
        // gives id 0, which leaves the image empty.
        imgAd.setImageResource(context.getResources().getIdentifier(nativeAdSections.get(position).getIcon(),
                "drawable", context.getPackageName()));


        // Index 0 places the page first among the container's children; the returned view is the
        // key the pager later passes to destroyItem and isViewFromObject.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
