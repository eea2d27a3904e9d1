/*
 * Holds one compile-time flag and integer codes 201 to 207; codes 205 to 207 are private, so no
 * other class can refer to them.
 */
package org.jz.virtual;

public class STATE {
    //true 是开启虚拟化，false是关闭
    public static final boolean VA_TAG = false;

    //初始化数据
    public static final int INIT_DATA = 201;
    //打开了弹窗
    public static final int OPENING_POP = 202;
    //关闭了弹窗
    public static final int DISMISS_POP = 203;
    //点击了安装的按钮
    public static final int INSTALL_POP = 204;
    //添加一个应用
    private static final int ADD_INSERT_DATA_AUTO = 205;
    private static final int ADD_INSERT_DATA_MANUAL = 206;
    //删除应用
    private static final int DELETE_DATA = 207;
}
