/*
 * Tests the page editor's widget round trip. The page's script reports a tapped widget's JSON
 * through the "PE" bridge, the site editor opens the edit screen for that widget's name, and when
 * that screen finishes, its result goes back to the site editor, which puts the edited widget into
 * the page by evaluating TE.setWidget(...). tap, start, done and postBack carry each step: tap
 * returns the started intent, start builds the screen after checking its class, done presses the
 * title bar's right button, and postBack returns the posted JSON. Sub-screens such as the link
 * chooser, album, columns, ratio and caption are chained the same way, from started intent to
 * built screen to receiveResult on the parent.
 */
package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.ralvidor.apps.sitemanager.model.ImageMultiItemValue;
import com.ralvidor.apps.sitemanager.model.ImageUpLoadValue;
import com.ralvidor.apps.sitemanager.widget.DropdownListView;
import com.ralvidor.apps.sitemanager.widget.LinkEditor;
import com.ralvidor.apps.sitemanager.widget.PageEditor;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A widget tapped in the page opens its editor; what the editor returns goes back into the page. */
@RunWith(RobolectricTestRunner.class)
public class WidgetEditTest {

    private StubServer server;
    /**
     * The site editor opened in setUp; every tap goes into its page and every postBack reads what
     * was evaluated in it.
     */
    private SiteEditActivity editor;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        SiteAccounts.registerAndLogIn();
        Site site = SiteAccounts.newSite("Widgets", "widgetsite");
        // Opened through the shared helper of SiteEditTest, so each test starts from the editor of
        // a newly created site.
        editor = SiteEditTest.openEditor(site);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page's script reports a tapped widget; returns the editor screen it opened (or null). */
    private Intent tap(String widgetJson) {
        PageEditor page = (PageEditor) editor.findViewById(R.id.ww_page_editor);
        ((SiteEditActivity.JsBridge) shadowOf(page).getJavascriptInterface("PE")).onWebWidgetIdResult(widgetJson);
        // Idling runs the work the bridge posted to the main thread before the started intent is
        // read; when no editor opened it is null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(editor).getNextStartedActivity();
    }

    /** Hands the editor's result back to the page editor; returns the widget posted to the page. */
    private JsonObject postBack(Intent toEditor, Activity editorScreen) {
        assertTrue(editorScreen.isFinishing());
        // The original tap intent is passed back as the request, together with the finished
        // screen's own result code and data.
        shadowOf(editor).receiveResult(toEditor, shadowOf(editorScreen).getResultCode(),
                shadowOf(editorScreen).getResultIntent());
        String js = shadowOf((WebView) editor.findViewById(R.id.ww_page_editor)).getLastEvaluatedJavascript();
        // The message includes the script itself, so a failure shows what was evaluated instead.
        assertTrue(js, js.startsWith("TE.setWidget(") && js.endsWith(")"));
        // 13 is the length of "TE.setWidget(", and the last character is the closing parenthesis,
        // so what remains is the widget's JSON.
        return new JsonParser().parse(js.substring(13, js.length() - 1)).getAsJsonObject();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks where the intent was meant to go before building, so a widget routed to the wrong
        // editor fails here rather than later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void done(Activity screen) {
        // The right button of the title bar confirms on every edit screen used here; idling lets
        // what it posts run before results are read.
        screen.findViewById(R.id.right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen's link chooser, takes the URL category with the url and hands the choice back. */
    private static void chooseUrl(Activity screen, String url) throws Exception {
        screen.findViewById(R.id.ll_link_edit_bar).performClick();
        Intent toLink = shadowOf(screen).getNextStartedActivity();
        LinkChooseActivity chooser = start(LinkChooseActivity.class, toLink);
        // Waits for the chooser's pages to load from the stub before switching to the URL
        // category.
        SiteAccounts.waitFor(() -> chooser.pages != null);
        chooser.findViewById(R.id.tv_link_category_url).performClick();
        // an empty URL is refused and the chooser stays
        done(chooser);
        assertFalse(chooser.isFinishing());
        ((EditText) chooser.findViewById(R.id.et_url_link)).setText(url);
        done(chooser);
        // The chooser's own result code and data go back to the screen that opened it, under the
        // intent that started the chooser.
        shadowOf(screen).receiveResult(toLink, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The rich text page has loaded: scripts queued for it run (and free the background tasks). */
    private static void editorPageLoaded(Activity screen) throws Exception {
        WebView page = (WebView) screen.findViewById(R.id.re_txt_preview);
        // Reports the editor page as loaded with its asset URL, as the WebView would once the page
        // is ready.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/editor.html");
        // The wait gives background tasks time to post to the main thread; the idle after it runs
        // what they posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singleImageTakesANewPictureAndALinkChosenFromTheUrlCategory() throws Exception {
        // Starts with linkResName "undefined" and showLink false, so the link values asserted
        // later can only come from the chosen URL.
        Intent toEditor = tap("{\"eid\":7,\"name\":\"pic\",\"_data_id\":\"7\",\"value\":{\"image\":\"http://127.0.0.1/images/a.png\",\"linkResName\":\"undefined\",\"showLink\":false}}");
        ImageSingleActivity single = start(ImageSingleActivity.class, toEditor);

        pickImg1FromTheAlbum(single);

        chooseUrl(single, "http://example.com/a");
        done(single);

        JsonObject widget = postBack(toEditor, single);
        assertEquals(7, widget.get("eid").getAsInt());
        JsonObject value = widget.getAsJsonObject("value");
        assertEquals("img1", value.get("imageId").getAsString());
        assertEquals("http://example.com/a", value.get("link").getAsString());
        // A link taken from the URL category comes back as linkResType 1, and choosing it turns
        // showLink on.
        assertEquals(1, value.get("linkResType").getAsInt());
        assertTrue(value.get("showLink").getAsBoolean());
    }

    /** Taps the picture, which opens the album, and answers it with the uploaded image img1. */
    private static void pickImg1FromTheAlbum(ImageSingleActivity single) {
        single.findViewById(R.id.sv_img).performClick();
        Intent toAlbum = shadowOf(single).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
        ImageUpLoadValue uploaded = new ImageUpLoadValue();
        // The album's answer carries an already-uploaded image with id img1, which the widget then
        // reports as its imageId.
        uploaded.image = StubServer.url() + "/images/img1";
        uploaded.imageId = "img1";
        shadowOf(single).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putExtra("local_image_list", uploaded));
    }

    @Test
    public void multiImageChangesColumnsAndLosesADeletedPicture() throws Exception {
        // Two pictures in two columns; the columns screen and the item editor change both before
        // the widget is posted back.
        Intent toEditor = tap("{\"eid\":3,\"name\":\"picgroup\",\"value\":{\"cols\":2,\"items\":["
                + "{\"image\":\"a\",\"text\":\"A\"},{\"image\":\"b\",\"text\":\"B\"}]}}");
        ImageMultiActivity multi = start(ImageMultiActivity.class, toEditor);

        multi.findViewById(R.id.rl_cols_edit_bar).performClick();
        Intent toCols = shadowOf(multi).getNextStartedActivity();
        ColsEditActivity cols = start(ColsEditActivity.class, toCols);
        // Picking list row 2 is expected to give 3 columns in the posted widget.
        shadowOf((ListView) cols.findViewById(R.id.lv_cols_list)).performItemClick(2);
        done(cols);
        shadowOf(multi).receiveResult(toCols, shadowOf(cols).getResultCode(), shadowOf(cols).getResultIntent());

        // the first picture opens in the image item editor, which deletes it (result 100)
        new ImageMultiItemClickListener(multi).onItemClick(null, null, 0, 0);
        Intent toItem = shadowOf(multi).getNextStartedActivity();
        ImageEditActivity item = start(ImageEditActivity.class, toItem);
        item.findViewById(R.id.tv_del_img).performClick();
        shadowOf(multi).receiveResult(toItem, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        done(multi);

        JsonObject value = postBack(toEditor, multi).getAsJsonObject("value");
        assertEquals(3, value.get("cols").getAsInt());
        // Deleting the first picture leaves one, and it is the second picture, "b".
        assertEquals(1, value.getAsJsonArray("items").size());
        assertEquals("b", value.getAsJsonArray("items").get(0).getAsJsonObject().get("image").getAsString());
    }

    @Test
    public void anImageItemTakesACaption() throws Exception {
        ImageMultiActivity multi = start(ImageMultiActivity.class,
                tap("{\"eid\":3,\"name\":\"picgroup\",\"value\":{\"cols\":2,\"items\":[{\"image\":\"a\",\"text\":\"A\"}]}}"));
        new ImageMultiItemClickListener(multi).onItemClick(null, null, 0, 0);
        ImageEditActivity item = start(ImageEditActivity.class, shadowOf(multi).getNextStartedActivity());
        item.findViewById(R.id.rl_dec_edit_bar).performClick();
        Intent toCaption = shadowOf(item).getNextStartedActivity();
        DescriptionEditActivity caption = start(DescriptionEditActivity.class, toCaption);
        ((EditText) caption.findViewById(R.id.et_text)).setText("New");
        done(caption);
        shadowOf(item).receiveResult(toCaption, shadowOf(caption).getResultCode(), shadowOf(caption).getResultIntent());
        done(item);
        // The caption comes back inside the item editor's result as an ImageMultiItemValue.
        assertEquals("New", ((ImageMultiItemValue) shadowOf(item).getResultIntent().getSerializableExtra("image_edit_result")).text);
    }

    @Test
    public void galleryTakesRatioAndAutoplay() throws Exception {
        // Starts at 75% with autoplay off, so both values asserted later must come from the edits.
        Intent toEditor = tap("{\"eid\":4,\"name\":\"focus\",\"value\":{\"heightPercent\":\"75%\",\"automove\":false,\"items\":[]}}");
        ImageGalleryActivity gallery = start(ImageGalleryActivity.class, toEditor);
        ((ToggleButton) gallery.findViewById(R.id.toggle_carousel)).setChecked(true);
        gallery.findViewById(R.id.rl_ratio_edit_bar).performClick();
        Intent toRatio = shadowOf(gallery).getNextStartedActivity();
        RatioEditActivity ratio = start(RatioEditActivity.class, toRatio);
        shadowOf((ListView) ratio.findViewById(R.id.lv_ratio_list)).performItemClick(1);
        done(ratio);
        shadowOf(gallery).receiveResult(toRatio, shadowOf(ratio).getResultCode(), shadowOf(ratio).getResultIntent());
        done(gallery);

        JsonObject value = postBack(toEditor, gallery).getAsJsonObject("value");
        assertTrue(value.get("automove").getAsBoolean());
        // The expected height is looked up through the same map the screen uses, keyed by the text
        // of ratio row 1.
        assertEquals(ImageGalleryActivity.heightPercentByRatio.get(ratio.adapter.getItem(1).toString()),
                value.get("heightPercent").getAsString());
    }

    @Test
    public void galleryWithoutARatioOpensTheRatioChooserWithNoneSelected() throws Exception {
        // Without heightPercent in the widget, the ratio chooser opens with nothing selected.
        ImageGalleryActivity gallery = start(ImageGalleryActivity.class,
                tap("{\"eid\":4,\"name\":\"focus\",\"value\":{\"automove\":false,\"items\":[]}}"));
        gallery.findViewById(R.id.rl_ratio_edit_bar).performClick();
        RatioEditActivity ratio = start(RatioEditActivity.class, shadowOf(gallery).getNextStartedActivity());
        assertNull(ratio.adapter.getSelectedRatio());
    }

    @Test
    public void singleImageWithoutAValueTakesAPictureFromTheAlbum() throws Exception {
        // The widget has no value object at all, and the screen still takes a picture and posts
        // one back.
        Intent toEditor = tap("{\"eid\":7,\"name\":\"pic\",\"_data_id\":\"7\"}");
        ImageSingleActivity single = start(ImageSingleActivity.class, toEditor);
        pickImg1FromTheAlbum(single);
        done(single);
        assertEquals("img1", postBack(toEditor, single).getAsJsonObject("value").get("imageId").getAsString());
    }

    @Test
    public void textButtonCallButtonAndLinkWidgetsReturnTheirEdits() throws Exception {
        // rich text: the editor page hands its HTML back through REC
        Intent toText = tap("{\"eid\":1,\"name\":\"text\",\"value\":{\"richtext\":\"<p>old</p>\"}}");
        RichTextEditActivity text = start(RichTextEditActivity.class, toText);
        editorPageLoaded(text);
        // Done asks the editor page for its HTML; the answer arrives afterwards through REC, so
        // the test answers only after pressing done.
        done(text);
        ((RichTextEditActivity.RichHtmlResultBridge) shadowOf((WebView) text.findViewById(R.id.re_txt_preview))
                .getJavascriptInterface("REC")).onHtmlResult("<p>new</p>");
        // The posted richtext is the HTML handed back through REC, not the old value.
        assertEquals("<p>new</p>", postBack(toText, text).getAsJsonObject("value").get("richtext").getAsString());

        Intent toButton = tap("{\"eid\":2,\"name\":\"button\",\"value\":{\"text\":\"old\",\"linkResType\":3}}");
        ButtonEditActivity button = start(ButtonEditActivity.class, toButton);
        ((EditText) button.findViewById(R.id.et_btn_name)).setText("Buy");
        done(button);
        assertEquals("Buy", postBack(toButton, button).getAsJsonObject("value").get("text").getAsString());

        Intent toCall = tap("{\"eid\":5,\"name\":\"mobile_button\",\"value\":{\"text\":\"Call\",\"tel\":\"1\"}}");
        ContactActivity call = start(ContactActivity.class, toCall);
        ((EditText) call.findViewById(R.id.tv_contact_number)).setText("13800000000");
        done(call);
        // The number typed on the contact screen comes back as the widget's tel.
        assertEquals("13800000000", postBack(toCall, call).getAsJsonObject("value").get("tel").getAsString());

        Intent toLink = tap("{\"eid\":6,\"name\":\"link\",\"value\":{\"text\":\"go\",\"linkResType\":3}}");
        LinkEditActivity link = start(LinkEditActivity.class, toLink);
        editorPageLoaded(link);
        done(link);
        ((LinkEditActivity.HtmlBridge) shadowOf((WebView) link.findViewById(R.id.re_txt_preview))
                .getJavascriptInterface("REC")).onHtmlResult("<b>go</b>");
        // The link widget's text is the HTML its editor page returned.
        assertEquals("<b>go</b>", postBack(toLink, link).getAsJsonObject("value").get("text").getAsString());
    }

    @Test
    public void buttonKeepsTheNameOfTheLinkChosen() throws Exception {
        Intent toButton = tap("{\"eid\":2,\"name\":\"button\",\"value\":{\"text\":\"Buy\",\"linkResType\":3}}");
        ButtonEditActivity button = start(ButtonEditActivity.class, toButton);
        chooseUrl(button, "http://example.com/b");
        done(button);
        // The chosen URL becomes the button's linkResName.
        assertEquals("http://example.com/b", postBack(toButton, button).getAsJsonObject("value").get("linkResName").getAsString());
    }

    @Test
    public void buttonStylePickerReceivesTheWholeButton() throws Exception {
        // The ampersand and hash would break a query string unless encoded; getQueryParameter
        // decodes, so equality shows the whole button reached the style page.
        Intent toButton = tap("{\"eid\":2,\"name\":\"button\",\"value\":{\"text\":\"Tea & Cake #1\",\"linkResType\":3}}");
        ButtonEditActivity button = start(ButtonEditActivity.class, toButton);
        button.findViewById(R.id.ll_style_edit_bar).performClick();
        ButtonAppearanceActivity style = start(ButtonAppearanceActivity.class, shadowOf(button).getNextStartedActivity());
        String url = shadowOf((WebView) style.findViewById(R.id.wv_appearance)).getLastLoadedUrl();
        assertEquals("Tea & Cake #1", new JsonParser().parse(Uri.parse(url).getQueryParameter("value"))
                .getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void navigationAddsAnItem() throws Exception {
        Intent toNav = tap("{\"eid\":8,\"name\":\"theme-nav-23\",\"value\":{\"items\":[{\"title\":\"Home\",\"linkResType\":3,\"linkResId\":\"\"}]}}");
        NavEditActivity nav = start(NavEditActivity.class, toNav);
        nav.findViewById(R.id.tv_add_nav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinkEditor links = (LinkEditor) nav.findViewById(R.id.le_link_editor);
        DropdownListView pages = (DropdownListView) links.findViewById(R.id.dv_link_list);
        // Waits until the link dropdown has pages from the stub before choosing the URL category
        // instead.
        SiteAccounts.waitFor(() -> pages.getAdapter().getCount() > 0);
        ((EditText) nav.findViewById(R.id.et_nav_name)).setText("About");
        links.findViewById(R.id.tv_link_category_url).performClick();
        ((EditText) links.findViewById(R.id.et_url_link)).setText("http://example.com/about");
        done(nav);
        // After done, the back button closes the screen, and the posted widget still contains the
        // added item.
        nav.findViewById(R.id.left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject value = postBack(toNav, nav).getAsJsonObject("value");
        // The original Home item plus the added About item makes 2, with About second.
        assertEquals(2, value.getAsJsonArray("items").size());
        assertEquals("About", value.getAsJsonArray("items").get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void titleAndUnknownWidgetsOpenNoEditor() {
        // Titles and unknown widget names start no edit screen, so tap returns null.
        assertNull(tap("{\"eid\":9,\"name\":\"title\",\"value\":{}}"));
        assertNull(tap("{\"eid\":10,\"name\":\"map\",\"value\":{}}"));
    }

    @Test
    public void columnsScreenReturnsNothingWithoutAChoice() {
        Intent intent = new Intent().putExtra("image_rows_origin", 5);
        // The class name is set by hand so start's check on the target class passes for this
        // hand-built intent.
        intent.setClassName("com.sohu.zhan.zhanmanager", ColsEditActivity.class.getName());
        ColsEditActivity cols = start(ColsEditActivity.class, intent);
        done(cols);
        // With no column chosen, done leaves the screen open and sets no result.
        assertFalse(cols.isFinishing());
        assertNull(shadowOf(cols).getResultIntent());
    }
}
