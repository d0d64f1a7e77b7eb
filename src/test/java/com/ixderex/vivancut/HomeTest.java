/*
 * Checks the home screen's category tiles, the instructions screen in English and in Chinese, and
 * the restart when a screen is created with app status -1. The tile test shows that one tap stores
 * the category in ParmUtil and opens one screen. Later taps do nothing until the home screen is
 * paused and resumed.
 */
package com.ixderex.vivancut;

import android.app.Activity;
import android.widget.TextView;

import com.ixderex.util.AppStatusManager;
import com.ixderex.util.ParmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final ParmUtil getParam = new ParmUtil();

    @Test
    public void tileStoresCategoryAndOpensItsScreenOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity home = controller.get();
        Screens.idle();
        home.findViewById(R.id.layout_psp).performClick();
        // The game console tile stores type 108 with both its Chinese and English category names.
        assertEquals(108, getParam.getTypeProduct());
        assertEquals("游戏机", ParmUtil.catName);
        assertEquals("Game console", ParmUtil.catShowName);
        BrandImageActivity brand = Screens.next(home, BrandImageActivity.class);
        assertEquals("Game console", ((TextView) brand.findViewById(R.id.tv_title)).getText().toString());

        // Further taps before the home tab resumes open nothing.
        home.findViewById(R.id.layout_phone).performClick();
        home.findViewById(R.id.layout_custom).performClick();
        // Neither tap started a screen or changed the stored type.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(108, getParam.getTypeProduct());

        // Pausing and resuming the home screen unlocks the tiles again.
        controller.pause().resume();
        home.findViewById(R.id.layout_custom).performClick();
        assertEquals("定制", ParmUtil.catName);
        // The custom tile sets its category name but leaves the product type at 108.
        assertEquals(108, getParam.getTypeProduct());
        Screens.next(home, CustomTypeActivity.class);
    }

    @Test
    public void instructionsShowEnglishLegendAndBackCloses() {
        SplashActivity home = Screens.start();
        home.findViewById(R.id.tv_instructions).performClick();
        InstructionsActivity instructions = Screens.next(home, InstructionsActivity.class);
        String legend = ((TextView) instructions.findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(legend.contains("-DA: full screen edge wrapped front film"));
        instructions.findViewById(R.id.layout_back).performClick();
        // The back layout finishes the instructions screen.
        assertTrue(instructions.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void instructionsShowChineseLegendUnderChinese() {
        SplashActivity home = Screens.start();
        home.findViewById(R.id.tv_instructions).performClick();
        InstructionsActivity instructions = Screens.next(home, InstructionsActivity.class);
        String legend = ((TextView) instructions.findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(legend.contains("-DA: 全屏包边前膜"));
    }

    @Test
    public void screenOpenedWithLostStateRestartsFromTheStart() {
        Activity earlier = Screens.start();
        // With status -1 the next screen created finishes itself and the earlier one and starts
        // the home screen again.
        AppStatusManager.getInstance().setAppStatus(-1);
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).create().get();
        assertTrue(circle.isFinishing());
        assertTrue(earlier.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
    }
}
