// Stand-in for the Taobao TAE SDK's com.taobao.tae.sdk.webview.TaeWebViewUiSettings (no settings are used).
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
