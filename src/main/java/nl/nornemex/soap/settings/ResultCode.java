/*
 * Lists the result codes the settings service can report, matched by exact constant name.
 */
package nl.nornemex.soap.settings;

public enum ResultCode {

    OK,
    Error,
    CustomerError,
    AppNameError,
    AppVersionError,
    XmlConfigError,
    ;

    private String tagName = "Result";

    /**
     * Linear, case-sensitive search by name; null or unknown input, for example "ok", returns
     * null.
     */
    public static ResultCode fromName(String name) {
        ResultCode result = null;
        for (ResultCode item : ResultCode.values()) {
            if (item.name().equals(name)) {
                result = item;
                break;
            }
        }
        return result;
    }
}
