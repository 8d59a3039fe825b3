// Stand-in for the console SDK: not the real SDK, and never console hardware.
package tv.ouya.console.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Store and device facade. Answers arrive later on the main thread. A purchase is unpaid unless
 * its product is owned, and nothing is owned unless a test says so; after shutdown nothing is paid.
 */
public class OuyaFacade {

    private static final OuyaFacade INSTANCE = new OuyaFacade();

    private final Set<String> owned = new HashSet<>();
    private boolean initialised;

    public static OuyaFacade getInstance() {
        return INSTANCE;
    }

    /**
     * The context and developer info are ignored here and only a flag is set, whereas the SDK's
     * init uses the developer info to set up store access.
     */
    public void init(Context context, Bundle developerInfo) {
        initialised = true;
    }

    public boolean isRunningOnOUYASupportedHardware() {
        return false;
    }

    /**
     * For tests: the products owned from now on.
     */
    public void setOwnedProducts(String... productIds) {
        owned.clear();
        Collections.addAll(owned, productIds);
    }

    public void requestPurchase(Activity activity, Purchasable purchasable, OuyaResponseListener<PurchaseResult> listener) {
        new Handler(activity.getMainLooper()).post(() -> {
            if (initialised && owned.contains(purchasable.productId)) {
                listener.onSuccess(new PurchaseResult(purchasable.productId));
            } else {
                listener.onFailure(0, "Not paid", null);
            }
        });
    }

    public void requestReceipts(Activity activity, OuyaResponseListener<Collection<Receipt>> listener) {
        new Handler(activity.getMainLooper()).post(() -> {
            Collection<Receipt> receipts = new ArrayList<>();
            for (String id : owned) {
                receipts.add(new Receipt(id));
            }
            listener.onSuccess(receipts);
        });
    }

    public boolean processActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void shutdown() {
        initialised = false;
    }
}
