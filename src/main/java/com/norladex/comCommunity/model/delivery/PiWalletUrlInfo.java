/*
 * Serializable holder for one Android scheme string, defaulting to empty.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;

public class PiWalletUrlInfo implements Serializable {
    public String android_scheme = "";
}
