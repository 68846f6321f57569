/*
 * Deprecated callback that receives only the OAID string from LegacyOaidListener.
 */
package oaid.identifier;

@Deprecated
interface LegacyOaidCallback {
    void onOaidResult(String oaid);
}
