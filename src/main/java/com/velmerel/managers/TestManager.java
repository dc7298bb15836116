/*
 * Assigns this install to variant A or B of the onboarding reminders test, once, using a shared
 * Firebase Realtime Database value that alternates between the two. The variant is stored through
 * SettingsManager and reported with MixpanelManager.registerAction.
 */
package com.velmerel.managers;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velmerel.Quotes;

public class TestManager {
    
    
    private static final boolean ACTIVE_TEST = true;
    
    
    public static void prepareTestOnboardingReminders() {
        if (ACTIVE_TEST) {
            
            // An empty value counts as unassigned, so after a cancelled read, which stores an
            // empty string, the next call tries again.
            if (SettingsManager.getTestOnboardingReminders() == null || SettingsManager.getTestOnboardingReminders().isEmpty()) {
                
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference myRef = database.getReference().child("factsTEST_ONBOARDING_REMINDERS");
                myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The node holds the last variant given out, and each new install takes
                        // the other one: null gives A, A gives B, B gives A, and any other value
                        // is kept as it is, with no write.
                        String sData = dataSnapshot.getValue(String.class);
                        if (sData != null) {
                            if (!sData.equals("B")) {
                                if (sData.equals("A")) {
                                    myRef.setValue("B");
                                    sData = "B"; //asi se queda para el siguiente
                                }
                            } else {
                                myRef.setValue("A");
                                sData = "A";
                            }
                        } else {
                            sData = "A";
                            myRef.setValue("A");
                        }
                        SettingsManager.setTestOnboardingReminders(sData);
                        
                        
                        MixpanelManager.registerAction("Start test", "ABRemindersOnboarding", sData);
                    }
                    
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        SettingsManager.setTestOnboardingReminders("");
                    }
                });
            }
        }
    }
    
}
