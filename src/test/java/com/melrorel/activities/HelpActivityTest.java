/*
 * Drives the help screen under Robolectric. It checks the size of the FAQ list and that a
 * question's answer opens and closes when tapped. It then checks that the chat button shows a
 * toast and that the terms and about buttons start intents for fixed URLs.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melrorel.AppDriver;
import com.melrorel.melrorel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest extends AppDriver {

    @Test
    public void faqOpensAndClosesAndContactAndLinksWork() {
        Activity help = device.Device.start(new Intent(application, HelpActivity.class));
        ListView faq = help.findViewById(R.id.faq_list);
        assertEquals(14 + 2, faq.getAdapter().getCount());

        // Child 1 is taken as the first question row. The test expects its header to be shown
        // while the header of child 2 stays hidden.
        View first = faq.getChildAt(1);
        assertTrue(first.findViewById(R.id.header_container).isShown());
        assertFalse(faq.getChildAt(2).findViewById(R.id.header_container).isShown());
        assertFalse(first.findViewById(R.id.answer).isShown());
        // Clicking the same question twice checks both ways of the toggle: the answer appears
        // after the first click and is hidden again after the second.
        click(first.findViewById(R.id.question));
        assertTrue(first.findViewById(R.id.answer).isShown());
        click(first.findViewById(R.id.question));
        assertFalse(first.findViewById(R.id.answer).isShown());

        click(help, R.id.intercom_button);
        assertEquals("El chat no está disponible", ShadowToast.getTextOfLatestToast());

        // Selects the last adapter position and idles the device before the terms and about
        // buttons are clicked.
        faq.setSelection(faq.getAdapter().getCount() - 1);
        device.Device.idle();
        click(help, R.id.terms_button);
        assertEquals("http://www.photoprint.example/privacy.html", nextIntent(help).getDataString());
        click(help, R.id.about_us_button);
        assertEquals("http://www.photoprint.example/", nextIntent(help).getDataString());
    }
}
