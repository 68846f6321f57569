package oaid.identifier;

/**
 * oaidCallback
 *
 */
public interface OaidCallback {
    /**
     * 返回oaid
     *
     * @param oaid 广告id
     */
    void onOaidResult(String oaid);
}
