package com.obbenor.cdbrowser.bean;

/**
 * The netmap node that the export page works on.
 */
public class CDNodeBean implements java.io.Serializable {

}
