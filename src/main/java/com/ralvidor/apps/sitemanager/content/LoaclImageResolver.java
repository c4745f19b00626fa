/*
 * Builds MediaStore image queries for external storage and turns their result rows into image and
 * album beans. One loader lists every image with a positive size and sorts rows that share a
 * folder name together; getLoaclAlbumList walks that cursor and groups its rows into albums by
 * bucket id. The other loader matches one file path exactly, and getLoaclImage reads its first row
 * into a single bean. The parsers look up columns by the names that each loader's projection
 * requests, so they expect cursors produced by these loaders.
 */
package com.ralvidor.apps.sitemanager.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.sohu.zhan.zhanmanager.model.LocalAlbumBean;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;

import java.util.ArrayList;

public class LoaclImageResolver {

    private static final String TAG = LoaclImageResolver.class.getSimpleName();

    /**
     * Sorting by bucket display name and then by DATE_TAKEN descending puts rows that share a
     * folder name next to each other, newest first. The SIZE > 0 filter drops rows with no stored
     * bytes. This projection includes BUCKET_ID and BUCKET_DISPLAY_NAME, which getLoaclAlbumList
     * needs and the path query below does not request.
     */
    public static CursorLoader newCursorLoader(Context context) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.DATA
        };
        String selection = MediaStore.Images.Media.SIZE + " > 0";
        String sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC"
                + ", " + MediaStore.Images.Media.DATE_TAKEN + " DESC";
        String [] selectionArgs = null;
        CursorLoader cursorLoader = new CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder);
        return cursorLoader;
    }

    /**
     * Reads the cursor forward from its current position with moveToNext, so rows before that
     * position are skipped and an empty cursor gives an empty list; the cursor is not closed here.
     * albumIds and localAlbumList are parallel lists: each new bucket id is appended to both in
     * the same pass, so indexOf on one gives the album's slot in the other. Example: rows with
     * buckets A, A, B give albumIds [A, B] and two albums holding two images and one image. Both
     * lookups are linear scans.
     */
    public static ArrayList<LocalAlbumBean> getLoaclAlbumList(Cursor cursor) {
        ArrayList<LocalAlbumBean> localAlbumList = new ArrayList<LocalAlbumBean>();

        ArrayList<String> albumIds = new ArrayList<String>();

        while (cursor.moveToNext()) {
            //得到图片所在文件夹ID
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            String bucketId = cursor.getString(columnIndex);
            // A bucket id seen before means this row becomes one more image in the album at the
            // matching index.
            if (albumIds.contains(bucketId)) {
                //有着文件夹,直接将对应的图片信息添加进入
                int currentIndex = albumIds.indexOf(bucketId);

                LocalImageBean localImage = new LocalImageBean();
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                localImage.setmUploadFileId(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                localImage.setmUploadFileTitle(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                localImage.setmUploadFileTakenDate(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                localImage.setmUploadFileSize(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                localImage.setmUploadFileWidth(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                localImage.setmUploadFileHeight(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                localImage.setmUploadFileUri(cursor.getString(columnIndex));

                localAlbumList.get(currentIndex).addLocalImage(localImage);


            } else {
                //建立新文件夹
                albumIds.add(bucketId);
                // The first row for a bucket creates the album and supplies its id, title and
                // cover.
                LocalAlbumBean localAlbum = new LocalAlbumBean();
                localAlbum.setmAlbumId(bucketId);
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                String bucketName = cursor.getString(columnIndex);
                localAlbum.setmAlbumTitle(bucketName);

                //将图片数据添加
                LocalImageBean localImage = new LocalImageBean();
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                localImage.setmUploadFileId(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                localImage.setmUploadFileTitle(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                localImage.setmUploadFileTakenDate(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                localImage.setmUploadFileSize(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                localImage.setmUploadFileWidth(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                localImage.setmUploadFileHeight(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                localImage.setmUploadFileUri(cursor.getString(columnIndex));

                // columnIndex still holds the DATA index from the line above, so the cover is the
                // file path of the first row seen for this bucket. Moving or reordering the DATA
                // lookup would change which column the cover reads.
                localAlbum.setmAlbumCoverUri(cursor.getString(columnIndex));

                localAlbum.addLocalImage(localImage);

                //将新文件夹添加如列表
                localAlbumList.add(localAlbum);

            }

        }
        return localAlbumList;
    }

    /**
     * 查询指定路径的文件
     */
    public static CursorLoader newCursorLoader(Context context, String outPutUri) {
        // The path is bound through selectionArgs instead of being concatenated into the SQL, and
        // the match on DATA is exact. No sort order is given, so the provider's default order
        // applies when several rows match.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.DATA
        };
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{outPutUri};
        CursorLoader cursorLoader = new CursorLoader(context, uri, projection, selection, selectionArgs, null);
        return cursorLoader;
    }

    /**
     * Reads only the next row, so when several rows match, the others are ignored. Returns null
     * when the cursor has no further row, for example when no media entry has that path. It works
     * on cursors from either loader, because both project the seven columns it reads.
     */
    public static LocalImageBean getLoaclImage(Cursor cursor) {
        LocalImageBean localImage;
        if (cursor.moveToNext()) {
            localImage = new LocalImageBean();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            localImage.setmUploadFileId(cursor.getLong(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            localImage.setmUploadFileTitle(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            localImage.setmUploadFileTakenDate(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            localImage.setmUploadFileSize(cursor.getLong(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            localImage.setmUploadFileWidth(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            localImage.setmUploadFileHeight(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            localImage.setmUploadFileUri(cursor.getString(columnIndex));

        } else {
            localImage = null;
        }
        return localImage;
    }
}
