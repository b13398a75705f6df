/*
 * Checks two rules without opening a screen: the view-count text of Video, and
 * UserManager.checkPermissionIsAllow against the level in the current user's profile.
 */
package com.QUANEZA.coresuccesssystem;

import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Profile;
import com.QUANEZA.coresuccesssystem.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

    /** Rule: the view count reads in thousands, rounded down, only above 1000. */
    @Test
    public void viewCount() {
        Video video = new Video();
        // 1000 stays "1000 views" because the switch starts above 1000, and 1999 / 1000 rounds
        // down to "1k".
        int[] views = {1000, 1999};
        String[] shown = {"1000 views", "1k views"};
        for (int i = 0; i < views.length; i++) {
            video.setViews(views[i]);
            assertEquals(shown[i], video.getViewNumber());
        }
    }

    /** Rule: Member videos need Member or Manager 1, Manager 1 videos need Manager 1. */
    @Test
    public void permissionLevels() {
        UserManager users = UserManager.getInstance();
        // Each row holds the profile level, whether Member videos are allowed and whether Manager
        // 1 videos are allowed.
        String[][] cases = {{"Member", "true", "false"}, {"Manager 1", "true", "true"}, {"Free", "false", "false"}};
        for (String[] c : cases) {
            users.getCurrentUser().setUserProfile(new Profile("u1", "", "a@b.c", "M1", c[0], "", "", ""));
            // c[0] is the failure message, so a failing assertion names the level row.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), users.checkPermissionIsAllow("Member"));
            assertEquals(c[0], Boolean.parseBoolean(c[2]), users.checkPermissionIsAllow("Manager 1"));
        }
    }
}
