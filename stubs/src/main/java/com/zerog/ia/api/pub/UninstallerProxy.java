// Stand-in for the InstallAnywhere uninstaller proxy (host program's API): its variables as the installer's.
package com.zerog.ia.api.pub;

public class UninstallerProxy extends InstallerProxy {
}
