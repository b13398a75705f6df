package com.QUANEZA.coresuccesssystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Event;
import com.QUANEZA.coresuccesssystem.model.Profile;
import com.QUANEZA.coresuccesssystem.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

    /** Rule: an Event and a Video (but its categories, not parcelled) survive a Parcel. */
    @Test
    public void eventAndVideoSurviveAParcel() {
        Event event = new Event("ev1", "Gala", "About", "Detail", "Host", "img", "Bangkok", "12 Dec", "18:00", "cover", "2026-12-01T10:00:00.000Z");
        assertEquals(fields(event), fields(throughParcel(event, Event.CREATOR)));

        Video video = new Video("v1", null, "About", "Detail", "Member", "preview", "01 Dec", "Core", "Welcome", "url", "youtube", 42, "2026-12-01T10:00:00.000Z");
        assertEquals(fields(video), fields(throughParcel(video, Video.CREATOR)));
    }

    /** Rule: the view count reads in thousands, rounded down, only above 1000. */
    @Test
    public void viewCount() {
        Video video = new Video();
        int[] views = {0, 1000, 1001, 1999, 25000};
        String[] shown = {"0 views", "1000 views", "1k views", "1k views", "25k views"};
        for (int i = 0; i < views.length; i++) {
            video.setViews(views[i]);
            assertEquals(shown[i], video.getViewNumber());
        }
    }

    /** Rule: Member videos need Member or Manager 1, Manager 1 videos need Manager 1. */
    @Test
    public void permissionLevels() {
        UserManager users = UserManager.getInstance();
        String[][] cases = {{"Member", "true", "false"}, {"Manager 1", "true", "true"}, {"Free", "false", "false"}};
        for (String[] c : cases) {
            users.getCurrentUser().setUserProfile(new Profile("u1", "", "a@b.c", "M1", c[0], "", "", ""));
            assertEquals(c[0], Boolean.parseBoolean(c[1]), users.checkPermissionIsAllow("Member"));
            assertEquals(c[0], Boolean.parseBoolean(c[2]), users.checkPermissionIsAllow("Manager 1"));
        }
    }

    private static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    private static List<Object> fields(Event e) {
        return Arrays.<Object>asList(e.getId(), e.getTitle(), e.getDescription(), e.getDetail(), e.getHost(), e.getImageURL(),
                e.getLocation(), e.getDate(), e.getTime(), e.getCoverImageURL(), e.getLastUpdate());
    }

    private static List<Object> fields(Video v) {
        return Arrays.<Object>asList(v.getId(), v.getDescription(), v.getDetail(), v.getLevel(), v.getPreviewImageURL(),
                v.getPublishedAt(), v.getPublisher(), v.getTitle(), v.getVideoURL(), v.getSource(), v.getViews(), v.getLastUpdate());
    }
}
