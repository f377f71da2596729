/*
 * Read-only holder for the policy response code and its nested pageUrl. toString prints pageUrl,
 * or null when obj is absent.
 */
package photo.matting.xone.entity;

/**
 * api/getPolicyInfo 的应答：{"code":200,"obj":{"pageUrl":"..."}}
 */
public class PolicyInfoModel {
    private int code;
    private Obj obj;

    public int getCode() {
        return code;
    }

    public Obj getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "PolicyInfoModel{code=" + code + ", pageUrl=" + (obj == null ? null : obj.pageUrl) + "}";
    }

    public static class Obj {
        private String pageUrl;

        public String getPageUrl() {
            return pageUrl;
        }
    }
}
