package com.teldaren.hbbuser.dialog;

/**
 * 功  能：弹框 监听
 */
public interface DialogLisenterBack {
     /**
      * popupType names the dialog that answered, such as "OrderDetailType". content is the chosen
      * or typed value.
      */
     void okLisenger(String popupType, String content);

}
