/*
 * Maps the popup-message reply: a code and message plus a DataBean describing one popup. Its
 * popWindowContent is a second JSON document that must be parsed on its own into
 * TopInitModule.DataBean.PopWindowContent before its fields can be read.
 */
package com.core.sdk.module;

/**
 * /notice/popupMsg reply. popWindowContent arrives as JSON text and is handed on as it is.
 */
public class PopupModule {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Defaults to 0 when the key is missing, which matches neither listed value, so callers
         * need a fallback branch.
         */
        private int contentType; // 1 公告 2 图片广告
        private String title;
        private String htmlUrl;
        private int canclose;
        /**
         * Because this is a string, parsing the outer reply never checks it; malformed inner JSON
         * only fails when it is parsed on its own.
         */
        private String popWindowContent; // TopInitModule.DataBean.PopWindowContent 的 JSON

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public int getCanclose() {
            return canclose;
        }

        public void setCanclose(int canclose) {
            this.canclose = canclose;
        }

        public String getPopWindowContent() {
            return popWindowContent;
        }

        public void setPopWindowContent(String popWindowContent) {
            this.popWindowContent = popWindowContent;
        }
    }
}
