/*
 * Holds a post's title, site name, category name and raw content entries, and turns those entries
 * into typed components. Setting the content list, whether fastjson does it from the "content" key
 * or the Parcel creator does, rebuilds mPostComponents. Each entry's value is parsed with
 * PostShowJsonUtils into a TextEid16, TextEid32 or ImageEid18 according to its eid. Only the raw
 * entries are parceled, and the same setter recreates the components on unparceling.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.sohu.zhan.zhanmanager.json.PostShowJsonUtils;

import java.util.ArrayList;

public class PostBean implements Parcelable {
    // Debugging
    private static final String  TAG = PostBean.class.getSimpleName();

    private String                                  mPostId;                // 文章ID
    private String                                  mPostTitle;             // 文章标题
    private String                                  mPostSiteName;
    private String                                  mPostCategoryName;
    private ArrayList<ContentBean>                  mPostContents;           // 文章包含的数据,最初的数据,需要被转换
    private ArrayList<Component>                    mPostComponents;          // 文章包含的组件数据,转换之后的数据

    public String getmPostId() {
        return mPostId;
    }

    public void setmPostId(String mPostId) {
        this.mPostId = mPostId;
    }

    public String getmPostTitle() {
        return mPostTitle;
    }

    @JSONField(name = "post_title")
    public void setmPostTitle(String mPostTitle) {
        this.mPostTitle = mPostTitle;
    }

    public String getmPostSiteName() {
        return mPostSiteName;
    }

    @JSONField(name = "post_site_name")
    public void setmPostSiteName(String mPostSiteName) {
        this.mPostSiteName = mPostSiteName;
    }

    public String getmPostCategoryName() {
        return mPostCategoryName;
    }

    @JSONField(name = "post_category_name")
    public void setmPostCategoryName(String mPostCategoryName) {
        this.mPostCategoryName = mPostCategoryName;
    }

    public ArrayList<ContentBean> getmPostContents() {
        return mPostContents;
    }

    @JSONField(name = "content")
    public void setmPostContents(ArrayList<ContentBean> mPostContents) {
        this.mPostContents = mPostContents;
        // Discards the previous components, so repeated calls never mix old and new entries. The
        // incoming list must be non-null because it is iterated.
        mPostComponents = null;
        mPostComponents = new ArrayList<>();
        for (ContentBean part : this.mPostContents) {
            // Example: entries with eids 16, 18 and 7 yield two components, a TextEid16 and an
            // ImageEid18. The eid-7 entry is skipped, so there can be fewer components than
            // content entries and their indexes need not line up.
            switch (part.getmEid()) {
                case 16:
                    Component text16Eid16 = PostShowJsonUtils
                            .parseObject(part.getmValue(), TextEid16.class);
                    // The eid is set on the object after parsing, so each component records which
                    // entry type it came from.
                    text16Eid16.setmEid(16);
                    mPostComponents.add(text16Eid16);
                    break;
                case 32:
                    Component text32Eid32 = PostShowJsonUtils
                            .parseObject(part.getmValue(), TextEid32.class);
                    text32Eid32.setmEid(32);
                    mPostComponents.add(text32Eid32);
                    break;
                // Uses the constant from ImageEid18, while the text cases use the literals 16 and
                // 32.
                case ImageEid18.EID:
                    Component image32Eid18 = PostShowJsonUtils
                            .parseObject(part.getmValue(), ImageEid18.class);
                    image32Eid18.setmEid(ImageEid18.EID);
                    mPostComponents.add(image32Eid18);
                    break;
                default:
                    break;
            }
        }
    }

    public ArrayList<Component> getmPostComponents() {
        return mPostComponents;
    }

    @Override
    public String toString() {
        // mPostId and the converted components are left out of the text.
        return "PostBean{" +
                "mPostContents=" + mPostContents +
                ", mPostCategoryName='" + mPostCategoryName + '\'' +
                ", mPostSiteName='" + mPostSiteName + '\'' +
                ", mPostTitle='" + mPostTitle + '\'' +
                '}';
    }

    /**
     * Parcelable protocol
     */
    public static final Creator<PostBean> CREATOR
            = new Creator<PostBean>() {

        @Override
        public PostBean createFromParcel(Parcel parcel) {
            // Fields are read in the order writeToParcel writes them: id, title, site name,
            // category name, then the content list.
            PostBean postBean = new PostBean();
            postBean.setmPostId(parcel.readString());
            postBean.setmPostTitle(parcel.readString());
            postBean.setmPostSiteName(parcel.readString());
            postBean.setmPostCategoryName(parcel.readString());
            ArrayList<ContentBean> postContents = new ArrayList<>();
            parcel.readTypedList(postContents, ContentBean.CREATOR);
            // Going through the setter rebuilds mPostComponents from the parsed entries, which is
            // why the components never need to be written to the Parcel.
            postBean.setmPostContents(postContents);

            return postBean;
        }

        @Override
        public PostBean[] newArray(int i) {
            return new PostBean[i];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mPostId);
        parcel.writeString(mPostTitle);
        parcel.writeString(mPostSiteName);
        parcel.writeString(mPostCategoryName);
        // writeTypedList writes each ContentBean with its own writeToParcel, and readTypedList in
        // CREATOR reads them back with ContentBean.CREATOR.
        parcel.writeTypedList(mPostContents);
    }
}
