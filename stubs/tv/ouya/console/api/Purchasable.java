// Stand-in for the console SDK: not the real SDK.
package tv.ouya.console.api;

public class Purchasable {

    final String productId;

    public Purchasable(String productId) {
        this.productId = productId;
    }
}
