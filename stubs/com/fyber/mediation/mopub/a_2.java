// Stand-in for the Fyber MoPub adapter configuration class (obfuscated name a_2): only named by class.
package com.fyber.mediation.mopub;

public class a_2 {
}
