package com.elvorio.wsy;

//外部链接的网页，与内部网页相同的页面
public class webviewActivity extends WebviewTabPageActivity {
}
