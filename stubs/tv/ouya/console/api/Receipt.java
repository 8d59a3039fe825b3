// Stand-in for the console SDK: not the real SDK.
package tv.ouya.console.api;

public class Receipt {

    private final String identifier;

    public Receipt(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
