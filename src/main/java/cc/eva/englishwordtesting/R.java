package cc.eva.englishwordtesting;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int englishword_color=0x7f050000;
        public static final int menutext_color=0x7f050002;
        public static final int selector_color=0x7f050001;
    }
    public static final class dimen {
        public static final int button_height=0x7f040000;
        public static final int button_textsize=0x7f040004;
        public static final int select_textsize=0x7f040003;
        public static final int word_height=0x7f040002;
        public static final int word_textsize=0x7f040001;
    }
    public static final class drawable {
        public static final int button_mainmenu=0x7f020000;
        public static final int englishvol512=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int mycolor=0x7f020003;
    }
    public static final class id {
        public static final int adcontainer=0x7f07000f;
        public static final int button1=0x7f070009;
        public static final int button2=0x7f07000a;
        public static final int button3=0x7f07000b;
        public static final int button4=0x7f07000c;
        public static final int button5=0x7f07000d;
        public static final int button6=0x7f07000e;
        public static final int horizontalScrollView1=0x7f070008;
        public static final int listViewWord=0x7f070006;
        public static final int textView1=0x7f070002;
        public static final int textView2=0x7f070007;
        public static final int textView3=0x7f070005;
        public static final int textViewList=0x7f070000;
        public static final int textViewResult1=0x7f070003;
        public static final int textViewResult2=0x7f070004;
        public static final int textViewWord=0x7f070001;
    }
    public static final class layout {
        public static final int listview=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int about=0x7f060008;
        public static final int app_name=0x7f060001;
        public static final int coins=0x7f060007;
        public static final int getcoins=0x7f060006;
        public static final int hello=0x7f060000;
        public static final int highscore=0x7f060004;
        public static final int restart=0x7f060003;
        public static final int submit=0x7f060002;
        public static final int testlog=0x7f060005;
    }
}
