/*
 * Receives the id map from IdsOaidListener, keyed oaid, vaid and aaid.
 */
package oaid.identifier;

import java.util.Map;

interface IdsResultCallback {
    void onIdsResult(Map<String, String> results);
}
