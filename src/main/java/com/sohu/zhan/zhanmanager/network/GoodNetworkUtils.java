/*
 * Builds the store-goods requests: reading categories and goods, creating and modifying goods, and
 * uploading a goods image. Every request carries an ecinf value computed by DesUtil.encode from
 * the store id; all but the uploads also send store_id and put the store id into the path through
 * String.format. Reads use ECBaseHTTPUtils.get, creation post and modification put, all under
 * /api/store/, while image uploads go to upload/img under /api/ through post_async or post_sync.
 * GoodBean fields are flattened into form keys, with the image list serialized to JSON by
 * fastjson.
 */
package com.sohu.zhan.zhanmanager.network;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sohu.zhan.zhanmanager.model.GoodBean;
import com.sohu.zhan.zhanmanager.utils.DesUtil;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GoodNetworkUtils {
    /**
     * Path templates where %1$s is the store id and %2$s the goods id; for store 42 and goods 7,
     * MODIFY_GOOD_URL formats to 42/goods/7. GOOD_URL and CREATE_GOOD_URL share the same text, so
     * listing and creating differ only by HTTP method.
     */
    private static final String GOOD_CATEGORY_URL = "%1$s/category";
    private static final String GOOD_URL = "%1$s/goods";
    private static final String MODIFY_GOOD_URL = "%1$s/goods/%2$s";
    private static final String CREATE_GOOD_URL = "%1$s/goods";
    private static final String UPLOAD_IMAGE_URL = "upload/img";

    private static final String ECINF = "ecinf";
    private static final String STORE_ID = "store_id";
    private static final String TYPE = "type";
    private static final String SORT_TYPE = "sort_type";
    private static final String OFFSET = "offset";
    private static final String LIMIT = "limit";

    private static final String CATEGORY_ID = "category_id";
    private static final String GOODS_ID = "goods_id";
    private static final String GOODS_NAME = "goods_name";
    private static final String GOODS_PRICE = "goods_price";

    private static final String GOODS_SUMMARY = "goods_summary";
    private static final String GOODS_INVENTORY = "goods_inventory";
    private static final String GOODS_INDEX_IMG = "goods_index_img";
    private static final String GOODS_IMG_LIST = "goods_img_list";
    private static final String IMG = "img";

    /** 图片压缩到本地的路径*/
    private static String mCompressPath = FileUtil.getSdcardCacheDir() + File.separator + ".good_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";


    //商品所有的分类
    public static void getAllCategory(String storeId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add(ECINF, DesUtil.encode(storeId));
        params.add(STORE_ID, storeId);
        params.add(TYPE, "all");

        ECBaseHTTPUtils.get(String.format(GOOD_CATEGORY_URL, storeId), params, responseHandler);

    }

    //获取店铺商品
    public static void getGoods(String storeId, String categoryId, int sortType, int offset, int limit, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add(ECINF, DesUtil.encode(storeId));
        params.add(STORE_ID, storeId);
        params.add(CATEGORY_ID, categoryId);
        params.add(SORT_TYPE, String.valueOf(sortType));
        params.add(OFFSET, String.valueOf(offset));
        params.add(LIMIT, String.valueOf(limit));

        ECBaseHTTPUtils.get(String.format(GOOD_URL, storeId), params, responseHandler);

    }

    //获取店铺商品
    public static void getGoods(String storeId, String categoryId, int offset, AsyncHttpResponseHandler responseHandler) {
        // Convenience overload that fixes sortType to 1 and limit to 20; offset 40 therefore sends
        // sort_type=1, offset=40 and limit=20.
        getGoods(storeId, categoryId, 1, offset, 20, responseHandler);
    }

    public static void uploadGoodImg(String storeId, String imgFilePath, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.add(ECINF, DesUtil.encode(storeId));

        // Unlike the forum uploads, the target is mCompressPath itself, built once when the class
        // loads, so every upload in a process compresses into the same file path.
        File file = FileUtils.compressFile(imgFilePath, mCompressPath);
        try {
            // A missing compressed file makes put throw FileNotFoundException, which is only
            // printed; the upload is then posted without an img part.
            params.put(IMG, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        ECBaseHTTPUtils.post_async(UPLOAD_IMAGE_URL, params, responseHandler);



    }

    /**
     * Identical to uploadGoodImg except that post_sync blocks the calling thread until the request
     * finishes.
     */
    public static void uploadGoodImgSync(String storeId, String imgFilePath, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.add(ECINF, DesUtil.encode(storeId));

        File file = FileUtils.compressFile(imgFilePath, mCompressPath);
        try {
            params.put(IMG, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        ECBaseHTTPUtils.post_sync(UPLOAD_IMAGE_URL, params, responseHandler);



    }

    public static void modifyGood(String storeId, GoodBean goodBean, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.add(ECINF, DesUtil.encode(storeId));
        params.add(STORE_ID, storeId);
        params.add(CATEGORY_ID, goodBean.getmCategoryId());
        params.add(GOODS_ID, goodBean.getmGoodId());
        params.add(GOODS_NAME, goodBean.getmName());
        params.add(GOODS_PRICE, String.valueOf(goodBean.getmPrice()));
        params.add(GOODS_INVENTORY, String.valueOf(goodBean.getmInventory()));
        params.add(GOODS_INDEX_IMG, goodBean.getmIndexImg());
        // The image list becomes one JSON string under goods_img_list, while price and inventory
        // are sent through String.valueOf.
        params.add(GOODS_IMG_LIST, JSON.toJSONString(goodBean.getmImgList()));
        params.add(GOODS_SUMMARY, goodBean.getmSummary());

        // The goods id appears both in the path and in the goods_id field; the PUT targets
        // /api/store/{store}/goods/{goods}.
        ECBaseHTTPUtils.put(String .format(MODIFY_GOOD_URL, storeId, goodBean.getmGoodId()), params, responseHandler);

    }

    public static void createGood(String storeId, GoodBean goodBean, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add(ECINF, DesUtil.encode(storeId));
        params.add(STORE_ID, storeId);
        params.add(CATEGORY_ID, goodBean.getmCategoryId());
        // createGood sends the same fields as modifyGood, including goods_id, but posts to the
        // collection path with no id in it.
        params.add(GOODS_ID, goodBean.getmGoodId());
        params.add(GOODS_NAME, goodBean.getmName());
        params.add(GOODS_PRICE, String.valueOf(goodBean.getmPrice()));
        params.add(GOODS_INVENTORY, String.valueOf(goodBean.getmInventory()));
        params.add(GOODS_INDEX_IMG, goodBean.getmIndexImg());
        params.add(GOODS_IMG_LIST, JSON.toJSONString(goodBean.getmImgList()));

        params.add(GOODS_SUMMARY, goodBean.getmSummary());

        ECBaseHTTPUtils.post(String.format(CREATE_GOOD_URL, storeId), params, responseHandler);

    }

}
