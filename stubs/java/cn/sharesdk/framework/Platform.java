// Stand-in for ShareSDK (a share service distributed outside Maven): only what the app calls;
// it shares nothing.
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(ShareParams params) {
    }

    public static class ShareParams {
        public String title;
        public String text;
        public String imageUrl;
        public String titleUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }
    }
}
