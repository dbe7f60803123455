package com.valvivio.gsdk;

/**
 * What the game hands to LWSDK.init: the game server's addresses, the debug flag that picks the
 * debug server, and the channel reported with every request.
 */
public class InitParam {
    public String host = "";
    public String debugHost = "";
    public String resourceHost = "";
    public boolean debug = false;
    public String chn = "";
}
