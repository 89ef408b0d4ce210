/*
 * Stand-in for Domob's error report (an ad service that no registry serves). The stand-in
 * OManager never fails, so nothing creates one.
 */
package cn.domob.data;

public class OErrorInfo {
}
