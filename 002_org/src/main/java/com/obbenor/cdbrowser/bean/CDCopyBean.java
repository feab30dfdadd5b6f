package com.obbenor.cdbrowser.bean;

/**
 * The copy-file form of the session: the values that the copy pages show again.
 */
public class CDCopyBean implements java.io.Serializable {
    private String pnode_id = "";
    private String pnode_pwd = "";
    private String snode_id = "";
    private String snode_pwd = "";
    private String todcb = "";
    private String tonormal = "";
    private String toabnormal = "";
    private String tospace = "";
    private String tounit = "";
    private String tovol = "";
    private String tolabel = "";
    private String totypekey = "";
    private String character = "";
    private String check = "";
    private String checkptat = "";
    private String defaultvalue = "";
    private String dfile = "";
    private String extended = "";
    private String frombufnd = "";
    private String fromdcb = "";
    private String fromdisp = "";
    private String fromlabel = "";
    private String fromnormal = "";
    private String fromspace = "";
    private String fromsysopts = "";
    private String fromtypekey = "";
    private String fromunit = "";
    private String fromvol = "";
    private String fromvsamcat = "";
    private String hexvalue = "";
    private String kbytes = "";
    private String nocheckpt = "";
    private String none = "";
    private String ostype = "";
    private String pname = "";
    private String primary = "";
    private String receive = "";
    private String sellevel = "";
    private String selmem = "";
    private String selwin = "";
    private String send = "";
    private String sfile = "";
    private String snode = "";
    private String todisp = "";
    private String toostype = "";
    private String tosysopts = "";

    public String getCharacter() {
        return character;
    }

    public String getCheck() {
        return check;
    }

    public String getCheckptat() {
        return checkptat;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public String getDfile() {
        return dfile;
    }

    public String getExtended() {
        return extended;
    }

    public String getFrombufnd() {
        return frombufnd;
    }

    public String getFromdcb() {
        return fromdcb;
    }

    public String getFromdisp() {
        return fromdisp;
    }

    public String getFromlabel() {
        return fromlabel;
    }

    public String getFromnormal() {
        return fromnormal;
    }

    public String getFromspace() {
        return fromspace;
    }

    public String getFromsysopts() {
        return fromsysopts;
    }

    public String getFromtypekey() {
        return fromtypekey;
    }

    public String getFromunit() {
        return fromunit;
    }

    public String getFromvol() {
        return fromvol;
    }

    public String getFromvsamcat() {
        return fromvsamcat;
    }

    public String getHexvalue() {
        return hexvalue;
    }

    public String getKbytes() {
        return kbytes;
    }

    public String getNocheckpt() {
        return nocheckpt;
    }

    public String getNone() {
        return none;
    }

    public String getOstype() {
        return ostype;
    }

    public String getPname() {
        return pname;
    }

    public String getPrimary() {
        return primary;
    }

    public String getReceive() {
        return receive;
    }

    public String getSellevel() {
        return sellevel;
    }

    public String getSelmem() {
        return selmem;
    }

    public String getSelwin() {
        return selwin;
    }

    public String getSend() {
        return send;
    }

    public String getSfile() {
        return sfile;
    }

    public String getSnode() {
        return snode;
    }

    public String getTodisp() {
        return todisp;
    }

    public String getToostype() {
        return toostype;
    }

    public String getTosysopts() {
        return tosysopts;
    }

    public String getPnode_id() {
        return pnode_id;
    }

    public String getPnode_pwd() {
        return pnode_pwd;
    }

    public String getSnode_id() {
        return snode_id;
    }

    public String getSnode_pwd() {
        return snode_pwd;
    }

    public String getTodcb() {
        return todcb;
    }

    public String getTonormal() {
        return tonormal;
    }

    public String getToabnormal() {
        return toabnormal;
    }

    public String getTospace() {
        return tospace;
    }

    public String getTounit() {
        return tounit;
    }

    public String getTovol() {
        return tovol;
    }

    public String getTolabel() {
        return tolabel;
    }

    public String getTotypekey() {
        return totypekey;
    }
}
