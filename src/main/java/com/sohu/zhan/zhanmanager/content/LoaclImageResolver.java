/*
 * Builds MediaStore image queries as CursorLoaders and turns the cursors they return into album
 * and image beans. One loader lists every image with a positive size, sorted by bucket name and
 * then by date taken, both descending; getLoaclAlbumList walks that cursor once and groups its
 * rows into albums by bucket id. The other loader selects the rows whose file path equals a given
 * path, and getLoaclImage reads the next row of that cursor into a single bean. Both readers
 * advance with moveToNext from the cursor's current position, so the cursor must sit before the
 * first row wanted.
 */
package com.sohu.zhan.zhanmanager.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.sohu.zhan.zhanmanager.model.LocalAlbumBean;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;

import java.util.ArrayList;

/**
 * Provider for image info retrieval from MediaStore.Images.
 */
public class LoaclImageResolver {

    private static final String TAG = LoaclImageResolver.class.getSimpleName();

    /**
     * Queries images on external storage. The projection must hold every column that
     * getLoaclAlbumList reads, because getColumnIndex returns -1 for a column left out of the
     * projection.
     */
    public static CursorLoader newCursorLoader(Context context) {
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATA
        };
        // Rows whose size is 0 are left out of the result.
        String selection = MediaStore.Images.Media.SIZE + " > 0";
        String[] selectionArgs = null;
        // Within one bucket name the newest image by date taken comes first, so the first row that
        // getLoaclAlbumList sees for a bucket is its newest image.
        String sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC, " + MediaStore.Images.Media.DATE_TAKEN + " DESC";
        return new CursorLoader(context, u, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Groups rows by bucket id. bucketIdList runs in step with albumList, so a bucket id's
     * position in one list is its album's position in the other. Returns an empty list when the
     * cursor has no rows left.
     */
    public static ArrayList<LocalAlbumBean> getLoaclAlbumList(Cursor cursor) {
        ArrayList<LocalAlbumBean> albumList = new ArrayList<>();
        ArrayList<String> bucketIdList = new ArrayList<>();

        while (cursor.moveToNext()) {

            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            String bucketId = cursor.getString(columnIndex);
            // Linear search over the known ids, so the work grows with rows times albums. Example:
            // rows in buckets A, A, B give [A with 2 images, B with 1 image].
            if (bucketIdList.contains(bucketId)) {
                int index = bucketIdList.indexOf(bucketId);
                LocalImageBean image = new LocalImageBean();
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                image.setmUploadFileId(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                image.setmUploadFileTitle(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                image.setmUploadFileTakenDate(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                image.setmUploadFileSize(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                image.setmUploadFileWidth(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                image.setmUploadFileHeight(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                image.setmUploadFileUri(cursor.getString(columnIndex));

                albumList.get(index).addLocalImage(image);

            } else {
                // Must be paired with the albumList.add below, or the two lists fall out of step
                // and images go to the wrong album.
                bucketIdList.add(bucketId);

                LocalAlbumBean album = new LocalAlbumBean();
                album.setmAlbumId(bucketId);

                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                String bucketTitle = cursor.getString(columnIndex);
                album.setmAlbumTitle(bucketTitle);

                LocalImageBean image = new LocalImageBean();
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                image.setmUploadFileId(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                image.setmUploadFileTitle(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                image.setmUploadFileTakenDate(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                image.setmUploadFileSize(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                image.setmUploadFileWidth(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                image.setmUploadFileHeight(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                image.setmUploadFileUri(cursor.getString(columnIndex));

                // columnIndex still points at DATA, so the cover is this first row's file path,
                // which is the bucket's newest image given the sort order.
                album.setmAlbumCoverUri(cursor.getString(columnIndex));
                album.addLocalImage(image);

                albumList.add(album);

            }

        }
        return albumList;
    }

    /**
     * Finds images by exact file path. The path goes in as a selection argument rather than into
     * the SQL text, so quotes in it need no escaping.
     */
    public static CursorLoader newCursorLoader(Context context, String filePath) {
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATA
        };
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = filePath;
        return new CursorLoader(context, u, projection, selection, selectionArgs, null);
    }

    /**
     * Reads only the next row. Returns null when the cursor has no rows left, as when no image
     * matches the path.
     */
    public static LocalImageBean getLoaclImage(Cursor cursor) {
        LocalImageBean image = null;
        if (cursor.moveToNext()) {
            image = new LocalImageBean();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            image.setmUploadFileId(cursor.getLong(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            image.setmUploadFileTitle(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            image.setmUploadFileTakenDate(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            image.setmUploadFileSize(cursor.getLong(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            image.setmUploadFileWidth(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            image.setmUploadFileHeight(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            image.setmUploadFileUri(cursor.getString(columnIndex));
        }
        return image;
    }

}
