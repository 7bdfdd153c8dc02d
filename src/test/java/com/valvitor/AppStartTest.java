/*
 * Checks a first start with nothing stored. AppStart must start LoginGuide within ten seconds, and
 * the guide must show its picture carousel and both the login and register buttons.
 */
package com.valvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvitor.ui.LoginAndRegister.LoginGuide;
import com.valvitor.ui.MainActivity.AppStart;
import com.valvitor.widget.picturebrows.PictureBrowsWiget;

import org.junit.Test;

/** The start for a user with nothing stored. */
public class AppStartTest extends AppTest {
    @Test
    public void nothingStoredLeadsToLoginGuideWithItsCarouselAndButtons() throws Exception {
        Activity start = launch(AppStart.class, new Intent(app, AppStart.class));
        // follow returns null if nothing is started in time, and the assertNotNull below turns
        // that into a failure.
        Activity guide = follow(start, 10000);
        assertNotNull("AppStart redirects", guide);
        assertEquals(LoginGuide.class, guide.getClass());
        PictureBrowsWiget carousel = (PictureBrowsWiget) guide.findViewById(R.id.login_guide_picture_brows);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // isShown also requires every parent to be visible, unlike the plain getVisibility check
        // on the carousel.
        assertTrue(guide.findViewById(R.id.login_gudie_login_btn).isShown());
        assertTrue(guide.findViewById(R.id.login_gudie_register_btn).isShown());
    }
}
