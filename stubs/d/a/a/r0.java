// Stand-in for the Adobe Mobile SDK's privacy status enum (obfuscated name r0).
package d.a.a;

public enum r0 {
    MOBILE_PRIVACY_STATUS_OPT_IN,
    MOBILE_PRIVACY_STATUS_OPT_OUT
}
