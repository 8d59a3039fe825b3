// Stand-in for the console SDK: not the real SDK.
package tv.ouya.console.api;

public class PurchaseResult {

    private final String productIdentifier;

    public PurchaseResult(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }
}
