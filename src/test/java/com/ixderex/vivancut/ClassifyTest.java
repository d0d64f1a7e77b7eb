/*
 * Checks how the model screen sorts a phone model's variants into tabs A to D by name suffix and
 * orders each tab. When a variant is tapped, it stores that variant's URL, name and sizes in
 * ParmUtil, then opens the cutting screen that matches the tab. openModel reaches the screen as a
 * user does, through the home phone tile and the brand list. The suffix test instead fills
 * ParmUtil's model lists by hand and builds the screen directly. The type model, the locale and
 * the stored line decide which name list is shown and which base the image URL uses.
 */
package com.ixderex.vivancut;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixderex.util.ParmUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    private final ParmUtil getParam = new ParmUtil();
    private SplashActivity home;

    @Before
    public void setUp() {
        // Set before the home screen starts; the English-name test switches it to 2.
        getParam.setTypeModel(1);
        home = Screens.start();
    }

    /** Home -> phone tile -> the named model on the brand screen. */
    private ClassifyModelShowActivity openModel(String model) {
        home.findViewById(R.id.layout_phone).performClick();
        BrandImageActivity brand = Screens.next(home, BrandImageActivity.class);
        ListView list = brand.findViewById(R.id.list_view);
        // The name must match a brand list entry exactly, tag included; an absent one gives -1.
        int position = items(list.getAdapter()).indexOf(model);
        list.performItemClick(null, position, position);
        return Screens.next(brand, ClassifyModelShowActivity.class);
    }

    /**
     * Turns each adapter item into its toString so whole lists can be compared as strings.
     */
    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /**
     * Idles after the tab click so the grid's adapter holds the new tab's items before they are
     * read.
     */
    private static List<String> tab(ClassifyModelShowActivity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        Screens.idle();
        return items(((GridView) screen.findViewById(R.id.gridview)).getAdapter());
    }

    @Test
    public void tabsShowTheModelsVariantsSortedWithGradesAndUrls() {
        ClassifyModelShowActivity screen = openModel("iPhone 15<Apple>");
        GridView grid = screen.findViewById(R.id.gridview);
        // Tab A: -A and -A+ and the suffix-free -UV, by descending sort value (95, 90, 50).
        assertEquals(Arrays.asList("iPhone 15-A+", "iPhone 15-A", "iPhone 15-UV"), items(grid.getAdapter()));
        // Item 2, the -UV variant, shows grade B.
        assertEquals("B", grid.getAdapter().getView(2, null, grid)
                .<android.widget.TextView>findViewById(R.id.tv_grade).getText().toString());
        assertEquals(Arrays.asList("iPhone 15-B+", "iPhone 15-B"), tab(screen, R.id.bt_b));
        assertEquals(Arrays.asList("iPhone 15-C"), tab(screen, R.id.bt_c));
        // Tab D stays selected, so the tap below at position 0 picks iPhone 15-DA.
        assertEquals(Arrays.asList("iPhone 15-DA", "iPhone 15-DB"), tab(screen, R.id.bt_d));

        grid.performItemClick(null, 0, 0);
        // With no line stored, the URL uses the fixed api-a.example base with the Chinese category
        // and brand; user and token are null since none are stored.
        assertEquals("https://api-a.example/appapi/v1.image/getModelImageV2?cut=手机&brand=苹果"
                + "&model=iPhone 15-DA&user=null&token=null", ParmUtil.modelUrl);
        assertEquals("iPhone 15-DA", ParmUtil.modelName);
        // The tapped variant's sizes, time and actual size are kept as strings for the cutting
        // screen.
        assertEquals("71.6", ParmUtil.modelSizeX);
        assertEquals("147.6", ParmUtil.modelSizeY);
        assertEquals("20", ParmUtil.modelTime);
        assertEquals("6.1", ParmUtil.modelActualSize);
        // A D-tab variant opens the other-film screen.
        Screens.next(screen, OtherFilmCuttingActivity.class);
    }

    @Test
    public void englishNamesShowWhileTheUrlCarriesTheChineseModelOnTheServerLine() {
        Screens.settings("line", "2", "server_address", "http://127.0.0.1:8090", "user", "demo", "token", "t+1");
        home = Screens.start();
        // An entry with no brand tag, ahead of the brand's own, is passed over.
        getParam.getModelEnDataOriginList().set(0, "iPhone 15-A");
        // The same untagged name goes into both name lists at index 0, so the two lists still line
        // up by index.
        getParam.getModelDataOriginList().set(0, "iPhone 15-A");
        getParam.setTypeModel(2);
        ClassifyModelShowActivity screen = openModel("Mate 60<Huawei>");
        GridView grid = screen.findViewById(R.id.gridview);
        // With type model 2 the grid shows English names, while the name stored for the URL is the
        // Chinese one at the same index.
        assertEquals(Arrays.asList("Mate 60-B", "Mate 60-B-"), items(grid.getAdapter()));
        // The second item, Mate 60-B-, opens the back-film screen.
        grid.performItemClick(null, 1, 1);
        assertEquals("http://127.0.0.1:8090/appapi/v1.image/getModelImageV2?cut=手机&brand=华为"
                + "&model=华为Mate60-B-&user=demo&token=t%2b1", ParmUtil.modelUrl);
        assertEquals("华为Mate60-B-", ParmUtil.modelName);
        Screens.next(screen, BackFilmCuttingActivity.class);
    }

    @Test
    public void gridShowsTheServedModelImagesAndThePlaceholdersWhereTheServerHasNone() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (StandIn server = StandIn.server()) {
            Screens.settings("line", "2", "server_address", "http://127.0.0.1:" + server.port,
                    "user", "demo", "token", "abc123");
            home = Screens.start();
            ClassifyModelShowActivity screen = openModel("iPhone 15<Apple>");
            GridView grid = screen.findViewById(R.id.gridview);
            // Tab A's variants each have an image of their own colour on the server.
            Screens.waitFor(() -> Arrays.asList(0xff2e7d32, 0xff6a1b9a, 0xffc62828).equals(colours(grid)));
            // The server log shows the A+ image was requested with the stored user and token.
            assertTrue(server.saw("model=iPhone 15-A+, user=demo, token=abc123} -> 200"));
            tab(screen, R.id.bt_b);
            // Both B variants get 404, so the grid falls back to its placeholder images, which
            // idle then lets reach the views.
            server.waitFor("model=iPhone 15-B+, user=demo, token=abc123} -> 404");
            server.waitFor("model=iPhone 15-B, user=demo, token=abc123} -> 404");
            Screens.idle();
            assertEquals(Arrays.asList(0xffb0c4de, 0xffe8c89a), colours(grid));
        }
    }

    /** The colour of each grid item's image. */
    private static List<Integer> colours(GridView grid) {
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable image = grid.getChildAt(i).<ImageView>findViewById(R.id.iv_model).getDrawable();
            // Reads pixel (1, 1) of a bitmap image and records 0 for any other drawable, such as
            // one not loaded yet.
            colours.add(image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(1, 1) : 0);
        }
        return colours;
    }

    @Test
    @Config(qualifiers = "zh")
    public void tearingTabOpensTheTearingScreenAndAModelWithoutVariantsShowsItself() {
        // Under the zh locale the brand list carries the Chinese model and brand names.
        ClassifyModelShowActivity screen = openModel("华为Mate60<华为>");
        // The -C variant sits in tab C, and tapping it opens the tearing-foil screen.
        assertEquals(Arrays.asList("华为Mate60-C"), tab(screen, R.id.bt_c));
        ((GridView) screen.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals("华为Mate60-C", ParmUtil.modelName);
        Screens.next(screen, TearingFoilCuttingActivity.class);
        // Finishing the model screen does not resume the home controller.
        screen.finish();

        home.findViewById(R.id.layout_phone).performClick();
        // The home tab has not resumed, so the tile is still locked.
        assertEquals(null, org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void modelWithoutVariantsShowsItsOwnName() {
        ClassifyModelShowActivity screen = openModel("iPhone SE<Apple>");
        // With no suffixed variants, each tab checked falls back to the bare model name.
        assertEquals(Arrays.asList("iPhone SE"), tab(screen, R.id.bt_a));
        assertEquals(Arrays.asList("iPhone SE"), tab(screen, R.id.bt_d));
    }

    @Test
    public void suffixRulesCompareTheLastSuffixes() {
        // Worked case: the tab follows the last suffix, so X-B-A goes to A, X-A-B to B, X-A-C and
        // X-D-C to C, and X-C-D to D.
        List<String> names = Arrays.asList("X-B-A<b>", "X-A-B<b>", "X-C-D<b>", "X-D-C<b>", "X-A-C<b>");
        getParam.getModelTypeList().clear();
        // Replaces the model type list with exactly these five two-part suffixes.
        getParam.getModelTypeList().addAll(Arrays.asList("-B-A", "-A-B", "-C-D", "-D-C", "-A-C"));
        // All three name lists get the same entries, so index i names the same model in each.
        for (List<String> list : Arrays.asList(getParam.getModelDataOriginList(),
                getParam.getModelEnDataOriginList(), getParam.getModelModeMatchList())) {
            list.clear();
            list.addAll(names);
        }
        getParam.getModelSortOriginList().clear();
        // Sort values 1 to 5 follow the names' order, so X-D-C has 4 and X-A-C has 5.
        getParam.getModelSortOriginList().addAll(Arrays.asList(1, 2, 3, 4, 5));
        getParam.getModelGradeOriginList().clear();
        getParam.getModelGradeOriginList().addAll(Arrays.asList("g1", "g2", "g3", "g4", "g5"));
        // The model the screen shows, with its tag, must be set before the screen is built.
        ParmUtil.modelTypeName = "X<b>";
        ClassifyModelShowActivity screen =
                org.robolectric.Robolectric.buildActivity(ClassifyModelShowActivity.class).setup().get();
        Screens.idle();
        assertEquals(Arrays.asList("X-B-A"), tab(screen, R.id.bt_a));
        assertEquals(Arrays.asList("X-A-B"), tab(screen, R.id.bt_b));
        // Sorted by sort value: X-A-C (5) before X-D-C (4).
        assertEquals(Arrays.asList("X-A-C", "X-D-C"), tab(screen, R.id.bt_c));
        assertEquals(Arrays.asList("X-C-D"), tab(screen, R.id.bt_d));
        // Showing the D tab leaves X-C-D in the classify type list.
        assertTrue(getParam.getModelClassifyTypeList().contains("X-C-D"));
    }
}
