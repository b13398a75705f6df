/*
 * Tracks the signed-in Firebase user and their profile, which is loaded from the "profiles" node
 * keyed by uid. The first initUserData call attaches a lasting listener and later calls do a
 * one-shot read. Both paths build a Profile through editProfile and report through
 * UserManagerListener.finishInitUser. Flags shared by the listeners keep later pushes from the
 * lasting listener from being reported as a finished init. A listener must be set before
 * initUserData, and the Firebase methods expect a signed-in user.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;

import com.QUANEZA.coresuccesssystem.model.Profile;
import com.QUANEZA.coresuccesssystem.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class UserManager {

    // Singleton
    private static UserManager instance = null;
    /**
     * Set by editProfile and cleared once finishInitUser has been reported.
     */
    private boolean profileProcess = false;
    /**
     * Set on the lasting listener's first non-empty delivery, not when the listener is attached,
     * and cleared by Logout.
     */
    private boolean isListenerAdded = false;
    /**
     * Marks a later delivery from the lasting listener so that finishInitProcess skips the
     * callback; finishInitProcess clears it again.
     */
    private boolean isCallByTrigger = false;

    public UserManagerListener listener;

    private UserManager(){
    }

    public static UserManager getInstance(){
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    // Attributes here
    private Context mContext;
    /**
     * Captured once when the singleton is built.
     */
    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    private User currentUser = new User();

    /**
     * The one-shot listener that initUserData uses once the lasting listener has delivered.
     */
    private ValueEventListener initUserProfileListener =  new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // An empty profile node changes nothing and fires no callback.
            if(dataSnapshot.getChildrenCount() >= 1)
            {
                // An unchecked cast: every value is read as a String.
                HashMap<String, String> val = (HashMap<String, String>) dataSnapshot.getValue();
                editProfile(val);
            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {
            listener.finishInitUser();
        }
    };

    private ValueEventListener initUserProfileWithTriggerListener =  new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            if(dataSnapshot.getChildrenCount() >= 1)
            {
                // 2回読み込みされるのを防ぐために、フラグを用意
                if(!isListenerAdded)
                {
                    isListenerAdded = true;
                }
                else
                {
                    isCallByTrigger = true;
                }
                HashMap<String, String> val = (HashMap<String, String>) dataSnapshot.getValue();
                editProfile(val);
            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {
            listener.finishInitUser();
        }
    };

    /**
     * Missing fields default to "Free" for level and to "" for the rest. The uid and email come
     * from FirebaseAuth, and the second Profile argument is always "". Example: a node holding
     * only name yields level Free with an empty memberId, mobile and address.
     */
    private void editProfile(HashMap<String, String> val)
    {
        String level = (val.get("level") != null) ? val.get("level") : "Free";
        String memberId = (val.get("memberId") != null) ? val.get("memberId") : "";
        String mobile = (val.get("mobile") != null) ? val.get("mobile") : "";
        String add = (val.get("address") != null) ? val.get("address") : "";
        String name = (val.get("name") != null) ? val.get("name") : "";

        Profile userProfile;

        userProfile = new Profile(
                auth.getCurrentUser().getUid(),
                "",
                auth.getCurrentUser().getEmail(),
                memberId,
                level, mobile, add, name);

        currentUser.setUserProfile(userProfile);

        profileProcess = true;
        finishInitProcess();
    }

    /**
     * Reports finishInitUser only for a delivery not flagged as a trigger. For example, the
     * lasting listener's second delivery sets isCallByTrigger, so this takes the else branch,
     * stays silent and clears the flag.
     */
    private void finishInitProcess()
    {
        if(profileProcess && !isCallByTrigger)
        {
            profileProcess = false;
            listener.finishInitUser();
        }
        else
        {
            isCallByTrigger = false;
        }
    }

    /**
     * The listener is removed before signOut because the uid is read from the current user, which
     * signOut clears. Resetting isListenerAdded makes the next initUserData attach a fresh lasting
     * listener.
     */
    public void Logout()
    {
        if (auth.getCurrentUser() != null)
            FirebaseDatabase.getInstance().getReference("profiles").child(auth.getCurrentUser().getUid())
                    .removeEventListener(initUserProfileWithTriggerListener);
        isListenerAdded = false;
        FirebaseAuth.getInstance().signOut();
        currentUser.logout();
    }

    /**
     * A "Member" target passes for level Member or Manager 1, and a "Manager 1" target passes only
     * for Manager 1. Any other target returns false.
     */
    public boolean checkPermissionIsAllow(String target)
    {
        String level = currentUser.getUserProfile().getLevel();

        switch (target)
        {
            case "Member":
                return level.equals("Member") || level.equals("Manager 1");
            case "Manager 1":
                return level.equals("Manager 1");
        }

        return false;
    }

    /**
     * Reads saved_addresses once and pushes the value only when no stored entry equals it exactly,
     * so "1 Main St" and "1 main st" would both be kept. Read failures are ignored.
     */
    public void addSavedAddressFromFirebase(final String value)
    {
        if(currentUser != null && currentUser.getUserProfile() != null)
        {
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            final DatabaseReference dbProfile = FirebaseDatabase.getInstance().getReference("profiles").child(uid);
            final DatabaseReference saveAddressRef = dbProfile.child("saved_addresses");
            saveAddressRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getChildrenCount() > 0) {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            String loadedAddress = (String) data.getValue();
                            if (value.equals(loadedAddress)) {
                                return;
                            }
                        }
                    }

                    saveAddressRef.push().setValue(value);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Returns null while no profile is loaded.
     */
    public DatabaseReference getSavedAddressFirebaseRef()
    {
        if(currentUser != null && currentUser.getUserProfile() != null)
        {
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            final DatabaseReference dbProfile = FirebaseDatabase.getInstance().getReference("profiles").child(uid);
            return dbProfile.child("saved_addresses");
        }
        else
            return null;
    }


    /**
     * Resets profileProcess so the next delivery counts as a fresh init.
     */
    public void initUserData()
    {
        profileProcess = false;

        if(currentUser == null)
            currentUser = new User();

        DatabaseReference dbUserProfile;
        dbUserProfile = FirebaseDatabase.getInstance().getReference("profiles");
        // Once the lasting listener has delivered, a one-shot read is used instead, because the
        // lasting listener keeps updating the profile on its own.
        if(isListenerAdded)
            dbUserProfile.child(auth.getCurrentUser().getUid())
                .addListenerForSingleValueEvent(initUserProfileListener);
        else
            dbUserProfile.child(auth.getCurrentUser().getUid())
                    .addValueEventListener(initUserProfileWithTriggerListener);
    }

    /**
     * Never returns null.
     */
    public User getCurrentUser() {
        if(currentUser == null)
            currentUser = new User();

        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public void setListener(UserManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Writes five fields with updateChildren, so other children such as name and saved_addresses
     * keep their stored values. The write is not awaited.
     */
    public void updateProfileWithFirebase()
    {
        if(currentUser == null || currentUser.getUserProfile() == null)
            return;

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Profile profile = currentUser.getUserProfile();
        DatabaseReference profileRef = FirebaseDatabase.getInstance().getReference("profiles").child(uid);

        Map<String, Object> profileValues = new HashMap<>();

        profileValues.put("email", profile.getEmail());
        profileValues.put("memberId", profile.getMemberId());
        profileValues.put("level", profile.getLevel());
        profileValues.put("mobile", profile.getMobile());
        profileValues.put("address", profile.getAddress());

        profileRef.updateChildren(profileValues);
    }

    public interface UserManagerListener
    {
        void finishInitUser();
    }
}
