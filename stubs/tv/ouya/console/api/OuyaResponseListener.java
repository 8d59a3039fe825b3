// Stand-in for the console SDK: not the real SDK.
package tv.ouya.console.api;

import android.os.Bundle;

public interface OuyaResponseListener<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String errorMessage, Bundle optionalData);

    void onCancel();
}
