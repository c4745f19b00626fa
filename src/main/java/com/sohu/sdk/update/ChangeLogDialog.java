/*
 * Builds an HTML release-notes page and shows it in an AlertDialog that hosts a WebView. show()
 * picks the source: with no listener it reads the "changelog" XML resource through
 * GetHTMLChangelog(int, Resources), which hands each release element to ParseReleaseTag. With a
 * listener it renders the version and change list given earlier through the setters, so those
 * setters must run before show() in that case. A force-upgrade flag makes the dialog's dismiss
 * button end the process.
 */
package com.sohu.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.webkit.WebView;
import android.widget.Toast;

import com.sohu.zhan.zhanmanager.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeLogDialog {

    private static final String TAG = "ChangeLogDialog";
    private static final String CHANGELOG_XML = "changelog";
    private static final String TITLE_CHANGELOG = "title_changelog";

    /**
     * When true, closing or cancelling the dialog also ends the whole process through System.exit.
     */
    private boolean isForceUpgrade = false;
    private Activity fActivity;
    private String mVersion;
    /**
     * Read only by the no-argument GetHTMLChangelog, which iterates it directly, so it must be set
     * before show() is called with a listener.
     */
    private ArrayList<String> mChanges;

    public ChangeLogDialog(Activity context) {
        fActivity = context;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public void setmChanges(ArrayList<String> mChanges) {
        this.mChanges = mChanges;
    }

    public void setForceUpgrade(boolean isForceUpgrade) {
        this.isForceUpgrade = isForceUpgrade;
    }

    /**
     * Called with the parser sitting on a release start tag. It reads the version attribute into
     * an h1 heading, then walks forward and adds the text of each change child as a list item. It
     * stops at the release's own end tag. Example: release version="2" with changes "a" and "b"
     * yields an h1 of Release: 2 followed by a ul holding li a and li b.
     */
    private String ParseReleaseTag(XmlResourceParser aXml)
            throws XmlPullParserException, IOException
    {
        String _Result = "<h1>Release: " + aXml.getAttributeValue(null, "version") + "</h1><ul>";
        int _EventType = aXml.getEventType();
        // The second condition steps past the end tags of change elements, so only the enclosing
        // release end tag stops the loop.
        while(_EventType != XmlPullParser.END_TAG || aXml.getName().equals("change"))
        {
            if(_EventType == XmlPullParser.START_TAG && aXml.getName().equals("change"))
            {
                // Moves onto the text inside change so getText reads the item's content rather
                // than the tag.
                aXml.next();
                _Result += "<li>" + aXml.getText() + "</li>";
            }
            _EventType = aXml.next();
        }
        return _Result + "</ul>";

    }

    /**
     * Inline CSS shared by both HTML builders, keeping headings and list items small enough for a
     * dialog.
     */
    private String GetStyle()
    {
        return "<style type=\"text/css\">" +
                "h1 { margin-left: 0px; font-size: 12pt; }" +
                "li { margin-left: 0px; font-size: 9pt;}" +
                "ul { padding-left: 30px;}" +
                "</style>";

    }

    /**
     * Scans the whole XML resource and appends one release section per release element, in
     * document order. Parse and I/O errors are printed and swallowed, so the page still gets its
     * closing body and html tags around whatever was gathered. The parser is closed in every case.
     */
    private String GetHTMLChangelog(int aResourceId, Resources aResource)
    {
        String _Result = "<html><head>" + GetStyle() + "</head><body>";
        XmlResourceParser _xml = aResource.getXml(aResourceId);
        try
        {
            int _EventType = _xml.getEventType();
            while (_EventType != XmlPullParser.END_DOCUMENT)
            {
                // ParseReleaseTag leaves the parser on the release end tag, so the next() below
                // resumes after that release.
                if(_EventType==XmlPullParser.START_TAG && _xml.getName().equals("release"))
                {
                    _Result = _Result + ParseReleaseTag(_xml);
                }
                _EventType = _xml.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            _xml.close();
        }
        return _Result + "</body></html>";
    }

    /**
     * Single-release variant built from mVersion and mChanges instead of a resource; a null
     * version appears as the text "null" through string concatenation.
     */
    private String GetHTMLChangelog()
    {
        String _Result = "<html><head>" + GetStyle() + "</head><body>";
        _Result += "<h1>Release: " + mVersion + "</h1><ul>";
        for (String item : mChanges) {
            _Result += "<li>" + item + "</li>";
        }
        return _Result + "</ul></body></html>";

    }

    /**
     * A null listener means view-only mode: content comes from the bundled XML and a single Close
     * button dismisses. A non-null listener means upgrade-prompt mode: content comes from the
     * setters, Next runs the caller's listener and Cancel dismisses. In both modes the
     * force-upgrade flag turns dismissal into a process exit.
     */
    public void show(DialogInterface.OnClickListener onClickListener)
    {
        String _PackageName = fActivity.getPackageName();
        Resources _Resource;
        int _resID;
        try
        {
            // Looks up this app's own Resources by package name; if the lookup fails, nothing is
            // shown.
            _Resource = fActivity.getPackageManager().getResourcesForApplication(_PackageName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        // The title string is resolved by name at runtime rather than through a generated R
        // constant.
        _resID = _Resource.getIdentifier(TITLE_CHANGELOG, "string", _PackageName);
        String _Title = _Resource.getString(_resID);
        String _HTML;
        if (onClickListener == null) {
            // Reuses _resID, now pointing at the XML resource named by CHANGELOG_XML.
            _resID = _Resource.getIdentifier(CHANGELOG_XML, "xml", _PackageName);
            _HTML = GetHTMLChangelog(_resID, _Resource);
        } else {
            _HTML = GetHTMLChangelog();
        }
        String _Close = _Resource.getString(R.string.changelog_close);
        String _Next = _Resource.getString(R.string.changelog_next);
        String _Cancel = _Resource.getString(R.string.changelog_cancel);

        if (_HTML.equals("")) {
            Toast.makeText(fActivity, "Could not load change log", Toast.LENGTH_SHORT).show();
        } else {
            WebView _WebView = new WebView(fActivity);
            // The charset in the MIME type lets non-ASCII change text render correctly.
            _WebView.loadData(_HTML, "text/html; charset=UTF-8", null);
            AlertDialog.Builder builder;
            if (onClickListener == null) {
                builder = new AlertDialog.Builder(fActivity)
                        .setTitle(_Title)
                        .setView(_WebView)
                        .setPositiveButton(_Close,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // Dismissing a forced upgrade without updating terminates
                                        // the app.
                                        if (isForceUpgrade) {
                                            System.exit(0);
                                        }
                                    }
                                });
            } else {
                // Next hands control to the caller's listener; the dialog itself does nothing more
                // on that button.
                builder = new AlertDialog.Builder(fActivity)
                        .setTitle(_Title)
                        .setView(_WebView)
                        .setPositiveButton(_Next, onClickListener)
                        .setNegativeButton(_Cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        if (isForceUpgrade) {
                                            System.exit(0);
                                        }
                                    }
                        });
            }
            builder.create().show();
        }
    }
}
