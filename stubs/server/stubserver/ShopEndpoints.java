/*
 * Stand-in for the shop API (part of the stub server, see StubServer): a store's goods
 * categories, goods (listed by offset, created, updated), uploaded goods images, and orders listed
 * by status and moved along their statuses. Every call names its store by the "ecinf" parameter,
 * the store id in 3DES as the app's DesUtil sends it; a call whose ecinf does not decode to the
 * store in its path is refused. Answers are {code, msg, data}. The store's own web admin and its
 * buyers are not part of the app: addCategory and placeOrder do what they would.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class ShopEndpoints {

    /** the key the shop agreed with the app (utils.DesUtil) */
    private static final String ECINF_KEY = "YOUR_3DES_SECRET_KEY_24B";
    private static final String STATUS_NAMES[] = {"待付款", "待发货", "已发货", "交易成功", "交易失败"};

    public static class Category {
        public String store_id;
        public String category_id;
        public String add_time;
        public String category_name;
        public String category_summary = "";
        public int category_status = 1;
    }

    public static class Goods {
        public String goods_id;
        public String category_id;
        public String store_id;
        public int goods_status = 1;
        public float goods_price;
        public int goods_volume;
        public int goods_inventory;
        public String goods_name;
        public String goods_summary;
        public String last_update_time;
        public String add_time;
        public String goods_index_img;
        public JsonArray goods_img_list = new JsonArray();
    }

    public static class Order {
        public String user_id;
        public String store_id;
        public String order_id;
        public int order_type = 1;
        public int order_status;
        public int order_amount;
        public String order_time;
        public int pay_type = 1;
        public int payment;
        public int goods_count;
        public BigDecimal goods_price;
        public String goods_summary;
        public int transport_status;
        public String consignee;
        public String telephone;
        public String address;
        public String message;
        public String shipping_time = "";
        transient String goodsId;
    }

    public static final List<Category> CATEGORIES = new ArrayList<>();
    public static final Map<String, Goods> GOODS = new LinkedHashMap<>();
    public static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    static final Map<String, byte[]> IMAGES = new HashMap<>();
    private static long nextId;

    static void register(StubServer s) {
        CATEGORIES.clear();
        GOODS.clear();
        ORDERS.clear();
        IMAGES.clear();
        nextId = 1001;

        s.route("GET", "/api/store/(\\w+)/category", ShopEndpoints::categories);
        s.route("GET", "/api/store/(\\w+)/goods", ShopEndpoints::goods);
        s.route("POST", "/api/store/(\\w+)/goods", r -> saveGoods(r, null));
        s.route("PUT", "/api/store/(\\w+)/goods/(\\w+)", r -> saveGoods(r, r.match.group(2)));
        s.route("POST", "/api/upload/img", ShopEndpoints::uploadImage);
        s.route("GET", "/api/img/(\\w+)\\.jpg", r -> IMAGES.containsKey(r.match.group(1))
                ? new Response(200, "image/jpeg", IMAGES.get(r.match.group(1))) : Response.json(404, "{}"));
        s.route("GET", "/api/store/(\\w+)/order", r -> orders(r, -1));
        s.route("GET", "/api/store/(\\w+)/order/status/(\\d+)", r -> orders(r, Integer.parseInt(r.match.group(2))));
        s.route("PUT", "/api/store/(\\w+)/order/(\\w+)/status/(\\d+)", ShopEndpoints::moveOrder);
    }

    /** What the store's web admin does: a goods category. */
    public static synchronized Category addCategory(String storeId, String name) {
        Category c = new Category();
        c.store_id = storeId;
        c.category_id = String.valueOf(nextId++);
        c.add_time = now();
        c.category_name = name;
        CATEGORIES.add(c);
        return c;
    }

    /** What a buyer does: an order of some pieces of one goods, waiting for payment. */
    public static synchronized Order placeOrder(String storeId, String goodsId, int count, String consignee,
                                                String telephone, String address, String message) {
        Goods g = GOODS.get(goodsId);
        Order o = new Order();
        o.store_id = storeId;
        o.order_id = String.valueOf(nextId++);
        o.user_id = "buyer-" + telephone;
        o.order_time = now();
        o.goods_count = count;
        o.goods_price = new BigDecimal(String.valueOf(g.goods_price));
        o.goods_summary = g.goods_name;
        o.goodsId = goodsId;
        o.order_amount = o.goods_price.multiply(BigDecimal.valueOf(count)).intValue();
        o.consignee = consignee;
        o.telephone = telephone;
        o.address = address;
        o.message = message;
        g.goods_inventory -= count;
        ORDERS.put(o.order_id, o);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Response answer(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return Response.ok(body);
    }

    /** The store id the request's ecinf carries, or null when it does not decode. */
    static String storeOf(Request r) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(ECINF_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(r.param("ecinf"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean refused(Request r) {
        return !r.match.group(1).equals(storeOf(r));
    }

    private static Response categories(Request r) {
        if (refused(r)) {
            return answer(403, "店铺校验失败", null);
        }
        List<Category> list = new ArrayList<>();
        for (Category c : CATEGORIES) {
            if (c.store_id.equals(r.match.group(1))) {
                list.add(c);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("categories", list);
        return answer(0, "", data);
    }

    private static Response goods(Request r) {
        if (refused(r)) {
            return answer(403, "店铺校验失败", null);
        }
        List<Goods> all = new ArrayList<>();
        for (Goods g : GOODS.values()) {
            if (g.store_id.equals(r.match.group(1)) && g.category_id.equals(r.param("category_id"))) {
                all.add(0, g);
            }
        }
        int offset = Integer.parseInt(r.param("offset"));
        int limit = Integer.parseInt(r.param("limit"));
        Map<String, Object> data = new HashMap<>();
        data.put("goodses", all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
        return answer(0, "", data);
    }

    private static Response saveGoods(Request r, String goodsId) {
        if (refused(r)) {
            return answer(403, "店铺校验失败", null);
        }
        Goods g = goodsId == null ? new Goods() : GOODS.get(goodsId);
        if (g == null || (goodsId != null && !g.store_id.equals(r.match.group(1)))) {
            return answer(404, "商品不存在", null);
        }
        boolean known = false;
        for (Category c : CATEGORIES) {
            known |= c.category_id.equals(r.param("category_id")) && c.store_id.equals(r.match.group(1));
        }
        float price;
        int inventory;
        try {
            price = Float.parseFloat(r.param("goods_price"));
            inventory = Integer.parseInt(r.param("goods_inventory"));
        } catch (Exception e) {
            return answer(400, "价格或库存有误", null);
        }
        String name = r.param("goods_name");
        if (!known || name == null || name.trim().isEmpty() || price < 0 || inventory < 0) {
            return answer(400, known ? "商品信息有误" : "分类不存在", null);
        }
        if (goodsId == null) {
            g.goods_id = String.valueOf(nextId++);
            g.store_id = r.match.group(1);
            g.add_time = now();
            GOODS.put(g.goods_id, g);
        }
        g.category_id = r.param("category_id");
        g.goods_name = name;
        g.goods_price = price;
        g.goods_inventory = inventory;
        g.goods_summary = r.param("goods_summary");
        g.goods_index_img = r.param("goods_index_img");
        String images = r.param("goods_img_list");
        g.goods_img_list = images == null || images.equals("null") ? new JsonArray() : JsonParser.parseString(images).getAsJsonArray();
        g.last_update_time = now();
        Map<String, Object> data = new HashMap<>();
        data.put("goods_id", g.goods_id);
        return answer(0, "", data);
    }

    private static Response uploadImage(Request r) {
        if (storeOf(r) == null) {
            return answer(403, "店铺校验失败", null);
        }
        byte[] image = r.files.get("img");
        if (image == null || image.length == 0) {
            return answer(400, "没有图片", null);
        }
        String id = String.valueOf(nextId++);
        IMAGES.put(id, image);
        Map<String, Object> data = new HashMap<>();
        data.put("url", StubServer.url() + "/api/img/" + id + ".jpg");
        return answer(0, "", data);
    }

    private static Response orders(Request r, int status) {
        if (refused(r)) {
            return answer(403, "店铺校验失败", null);
        }
        List<Order> list = new ArrayList<>();
        for (Order o : ORDERS.values()) {
            if (o.store_id.equals(r.match.group(1)) && (status < 0 || o.order_status == status)) {
                list.add(0, o);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("orders", list);
        return answer(0, "", data);
    }

    /** Orders move one step at a time (0 -> 1 -> 2 -> 3); one not yet finished can be closed (4). */
    private static Response moveOrder(Request r) {
        if (refused(r)) {
            return answer(403, "店铺校验失败", null);
        }
        Order o = ORDERS.get(r.match.group(2));
        if (o == null || !o.store_id.equals(r.match.group(1))) {
            return answer(404, "订单不存在", null);
        }
        int to = Integer.parseInt(r.match.group(3));
        boolean open = o.order_status < 3;
        if (!(open && (to == o.order_status + 1 || to == 4))) {
            return answer(400, "订单" + STATUS_NAMES[o.order_status] + "，不能改为" + (to < 5 ? STATUS_NAMES[to] : to), null);
        }
        o.order_status = to;
        if (to == 2) {
            o.shipping_time = now();
            o.transport_status = 1;
        }
        if (to == 1) {
            o.payment = o.order_amount;
        }
        if (to == 4) {
            GOODS.get(o.goodsId).goods_inventory += o.goods_count;
        }
        return answer(0, "", null);
    }
}
