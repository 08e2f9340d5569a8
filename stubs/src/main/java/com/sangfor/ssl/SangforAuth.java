// Stand-in for the VPN sign-in SDK. The app only holds a field of this type and calls nothing on it.
package com.sangfor.ssl;

public class SangforAuth {
}
