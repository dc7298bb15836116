package app.billing2;

import android.app.Activity;

import com.velmerel.managers.PurchaseEventParams;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

/**
 * Common surface implemented by every billing integration.
 * {@link BillingProvider} picks the one this instance uses.
 */
public interface BillingSource {
     void setListener2(Pair listener);

     Object fetchOffers(Continuation continuation);

     Object queryProducts(String productId, Continuation continuation);

     Object restore(Continuation continuation);

     /**
      * Takes a purchase token, not a product id.
      */
     Object acknowledge(String purchaseToken, Continuation continuation);

     /**
      * Takes the same arguments as purchaseSubscription; the caller picks one by the kind of
      * product.
      */
     Object purchase(Activity activity, String productId, PurchaseEventParams eventParams, Continuation continuation);

     Object purchaseSubscription(Activity activity, String productId, PurchaseEventParams eventParams, Continuation continuation);

     Object fetchPurchase(String productId, Continuation continuation);

     /**
      * Takes a purchase token and returns nothing, unlike the Continuation-taking calls.
      */
     void consume(String token);

}
