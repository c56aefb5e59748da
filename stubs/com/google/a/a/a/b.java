// Stand-in for a class of the old Google Analytics library under its obfuscated name (the
// package com.google.a.a.a stands for com.google.android.apps.analytics); its only caller
// creates one and never uses it.
package com.google.a.a.a;

public class b {
}
