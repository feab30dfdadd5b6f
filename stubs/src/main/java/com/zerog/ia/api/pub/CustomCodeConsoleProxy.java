// Stand-in for the InstallAnywhere proxy handed to console actions: the installer's variables and services.
package com.zerog.ia.api.pub;

public class CustomCodeConsoleProxy extends InstallerProxy {
}
