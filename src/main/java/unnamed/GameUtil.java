/*
 * Gathers the constants and helpers the rest of the game reads: one small plain system font and
 * its height, a wall-clock timer in milliseconds, a resource opener, six switches that each return
 * false, and fixed tables. Most tables are parallel arrays matched by index. Note kind k (1~8)
 * sits at positions[k-1], answers to keyCodes[k] (the character code of digit k) and glows in
 * colors[k], whose entry 0 is a placeholder. So kind 5 is drawn at the stage centre (120,160) and
 * hit with key 53. Further tables hold menu layouts and animation paths, song and sound paths,
 * titles, story lines, and the tutorial's notes and script.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;

/**
 * 游戏的公共工具：字体与行距、时钟、资源流、各项开关，以及游戏用到的表格与文字。
 */
public final class GameUtil {
	/**
	 * This is the only font created here; pauseHelpFont, lineHeight and baseY are all taken from
	 * it, so changing its face or size moves every one of them.
	 */
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * The same Font object as font, so pause help text measures and wraps exactly like the rest of
	 * the text.
	 */
	public static final Font pauseHelpFont = font;
	/** 一行文字的高度 */
	public static final int lineHeight = font.getHeight();
	/** 底部对齐的文字上移的距离 */
	public static final int baseY = font.getHeight();
	/** 剧情文字框的纵坐标 */
	public static final int textY = 250;
	/** 对话框的行数，每行 16 个字 */
	public static final int textLines = 2;
	/** 打字效果每个字显示的帧数 */
	public static final int charFrames = 1;

	/**
	 * Wall-clock milliseconds, so only differences between two calls are meaningful, such as
	 * NameInput's 1000 ms multi-tap window. A change to the device clock shifts such a difference,
	 * because the value is not monotonic.
	 */
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Class.getResourceAsStream resolves a path without a leading '/' against the owner's package
	 * and returns null when nothing is found. Every path in this class starts with '/', so the
	 * owner class does not change which file is read.
	 */
	public static InputStream openResource(Class owner, String path) {
		return owner.getResourceAsStream(path);
	}

	// 以下开关在正常游戏中都为 false
	public static boolean isBlocked() {
		return false;
	}

	public static boolean isDisabled() {
		return false;
	}

	public static boolean isBusy() {
		return false;
	}

	public static boolean isHalted() {
		return false;
	}

	public static boolean isHudHidden() {
		return false;
	}

	public static boolean isPauseBlocked() {
		return false;
	}

	/** 八种音符（1~8）的位置，按数字键盘排列在舞台中心 (120,160) 周围 */
	public static final int[][] positions = { { 78, 118 }, { 120, 100 }, { 162, 118 }, { 60, 160 },
			{ 120, 160 }, { 180, 160 }, { 78, 202 }, { 120, 220 } };
	/** 音符种类对应的按键（下标为种类 1~8） */
	public static final int[] keyCodes = { 0, 49, 50, 51, 52, 53, 54, 55, 56 };
	/** 音符种类对应的光圈颜色 */
	public static final int[][] colors = { { 0, 0, 0 }, { 249, 187, 187 }, { 178, 204, 254 }, { 159, 231, 171 },
			{ 241, 238, 144 }, { 144, 253, 252 }, { 255, 191, 139 }, { 221, 193, 255 }, { 221, 193, 255 } };
	/** 各难度下光圈收缩的速度 */
	public static final int[] levelScale = { 4, 5, 6, 7, 8, 9, 4 };
	/** 各难度下连打泡泡每次的加分 */
	public static final int[] bonusScores = { 250, 250, 200, 200, 170, 250, 250 };

	/** 选歌转盘上各行的位置，中间一行为当前歌曲 */
	public static final int[] xPositions = { 60, 45, 40, 45, 60 };
	/**
	 * Paired by index with xPositions: the middle row 2 sits at (40,180) and the outer rows at
	 * (60,100) and (60,260), 40 px apart vertically. The rows therefore bow out toward the screen
	 * edge around the current song.
	 */
	public static final int[] yPositions = { 100, 140, 180, 220, 260 };

	/** 标题画面六个按键光点飞入的路径 */
	public static final int[][][] keyPositions = {
			{ { 0, 160 }, { 60, 160 } }, { { 240, 160 }, { 180, 160 } }, { { 0, 160 }, { 80, 160 } },
			{ { 240, 160 }, { 160, 160 } }, { { 0, 160 }, { 100, 160 } }, { { 240, 160 }, { 140, 160 } } };
	/** 剧情菜单六个按键依次进入的路径与起始帧 */
	public static final int[][][] keyEntryPaths = {
			{ { -40, 90 }, { 20, 90 }, { 60, 90 } }, { { 280, 90 }, { 220, 90 }, { 180, 90 } },
			{ { -40, 160 }, { 20, 160 }, { 60, 160 } }, { { 280, 160 }, { 220, 160 }, { 180, 160 } },
			{ { -40, 230 }, { 20, 230 }, { 60, 230 } }, { { 280, 230 }, { 220, 230 }, { 180, 230 } } };
	/**
	 * Key i starts moving on frame i, a one-frame stagger. Its path in keyEntryPaths runs from
	 * off-screen (x -40 or 280) through x 20 or 220 to rest at x 60 or 180. Even keys come from
	 * the left and odd keys from the right, on rows y 90, 160 and 230.
	 */
	public static final int[] keyEntryDelays = { 0, 1, 2, 3, 4, 5 };

	/** 星光粒子的式样数 */
	public static final int[] patterns = { 0, 1, 2, 3 };
	/** 星光图中各式样的区域：x, y, 宽, 高 */
	public static final int[][] spriteRects = { { 0, 0, 8, 8 }, { 8, 0, 8, 8 }, { 16, 0, 8, 8 }, { 24, 0, 8, 8 } };

	/** 每种灯光的调色板：每帧一组颜色 */
	public static final int[][][] lightPalettes = {
			{ { 0xff3366, 0x33ccff }, { 0x33ccff, 0xff3366 } },
			{ { 0xffcc00, 0x66ff66 }, { 0x66ff66, 0xffcc00 } },
			{ { 0xcc66ff, 0xffffff }, { 0xffffff, 0xcc66ff } },
			{ { 0xff6600, 0x0066ff }, { 0x0066ff, 0xff6600 } },
			{ { 0xffffff, 0xff99cc }, { 0xff99cc, 0xffffff } } };

	/** 歌曲文件：谱面前缀、音乐与其类型 */
	public static final String[] songPrefixes = { "/song/0", "/song/1", "/song/2", "/song/3", "/song/4", "/song/5",
			"/song/6", "/song/7", "/song/8", "/song/9" };
	/**
	 * Ten entries, /sound/0.mid to /sound/9.mid; index i matches songPrefixes[i], which also runs
	 * 0 to 9.
	 */
	public static final String[] soundPaths = { "/sound/0.mid", "/sound/1.mid", "/sound/2.mid", "/sound/3.mid",
			"/sound/4.mid", "/sound/5.mid", "/sound/6.mid", "/sound/7.mid", "/sound/8.mid", "/sound/9.mid" };
	/**
	 * One MIME type per soundPaths entry at the same index; all ten are audio/midi, matching the
	 * .mid files.
	 */
	public static final String[] soundMimeTypes = { "audio/midi", "audio/midi", "audio/midi", "audio/midi",
			"audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi" };
	/** 击中音效（铃声） */
	public static final String[] toneFiles = { "/sound/tone0.wav", "/sound/tone1.wav", "/sound/tone2.wav",
			"/sound/tone3.wav", "/sound/tone4.wav", "/sound/tone5.wav" };
	/** 剧情每天的舞曲谱面 */
	public static final String[] stageFiles = { "/song/0", "/song/1", "/song/2", "/song/3", "/song/4", "/song/5",
			"/song/6" };

	/** 舞蹈模式每个难度的 25 首歌 */
	public static final String[] titles = { "初见", "晨光", "心跳", "街角", "雨后", "星空", "追风", "旋转", "微笑", "夏日",
			"约定", "远方", "花火", "月光", "节拍", "梦境", "舞台", "飞翔", "海风", "誓言", "回旋", "彩虹", "光影", "午夜", "终章" };
	/** 每首歌的星级图（1~5） */
	public static final int[] starLevels = { 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5 };
	/** 每首歌的曲目编号：小于 10 为一首歌，十位与个位为两首歌 */
	public static final int[] songIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 12, 13, 14, 15, 16, 17, 18, 21, 23, 24, 25, 26,
			27, 28, 31, 34 };
	/** 剧情每天舞曲的名字 */
	public static final String[] songNames = { "初见", "晨光", "心跳", "街角", "雨后", "星空", "终章" };

	/** 主菜单帮助：操作说明与玩法说明 */
	public static final String controlsHelpText = "操作说明|方向键：选择|确定键：确认|左软键：菜单|右软键：返回|数字键1~8：舞台上的八个光圈";
	/**
	 * As in controlsHelpText, '|' separates the lines and the first segment is the title. The
	 * lines here state the pass mark of six tenths of the score bar and that the tutorial opens
	 * story mode.
	 */
	public static final String rulesHelpText = "玩法说明|光圈收拢时按下对应的数字键|越准分数越高，连击有奖励|得分达到六成即为过关|完成教学后开启剧情模式";

	/**
	 * 人物。好感计数 0、1、2 依次是萱儿、小美、梦梦（结局时计数 i 设 unlockFlags 第 i 位：
	 * 第 0 位开普通难度，第 1 位开海洋之心，第 2 位开困难难度），地图头像帧与 head0~2.png 同序。
	 * 对话里的名字按 speakerNames 找到 speakerIds 中的头像号（1~7 即 head0~6.png），
	 * speakerLabels 按头像号给出名字条上的字；“男主角”是玩家（0，man.png）。
	 */
	public static final String[] speakerNames = { "萱儿", "小美", "梦梦", "林老师", "阿杰", "校长", "主持人" };
	/**
	 * speakerIds[i] is the head number for speakerNames[i], always i + 1 here. For example, 林老师 at
	 * index 3 gets 4, which is head3.png, and speakerLabels[4] gives 林老师 back for the name bar.
	 */
	public static final int[] speakerIds = { 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * Indexed by head number, so entry 0 belongs to the player (man.png) and is empty; entries 1~7
	 * repeat speakerNames shifted by one.
	 */
	public static final String[] speakerLabels = { "", "萱儿", "小美", "梦梦", "林老师", "阿杰", "校长", "主持人" };
	/** 好感界面“名字:好感”里的名字，按计数序 */
	public static final String[] characterNames = { "萱儿", "小美", "梦梦" };
	/** 计数的标签：计数 i 取第 i+1 项（第 0 项不用） */
	public static final String[] counterLabels = { "好感", "温柔的学姐", "活泼的同桌", "神秘的舞者" };
	/** 结局合舞的曲名 */
	public static final String[] finalSongNames = { "夜舞之约" };

	/**
	 * Six names, as many as toneFiles has files.
	 */
	public static final String[] toneNames = { "清脆", "鼓点", "拍手", "铃铛", "口哨", "电音" };
	public static final String[] backgroundNames = { "舞台", "街头", "海边", "夜空" };
	/**
	 * Five names, as many as lightPalettes has palettes. Each palette holds two frames whose two
	 * colours trade places, so the first light alternates 0xff3366 and 0x33ccff.
	 */
	public static final String[] lightTexts = { "彩虹灯", "金光灯", "紫光灯", "火焰灯", "星光灯" };

	/** 选歌帮助的文字与颜色（0 不画，1~4 为四种颜色） */
	public static final String songHelpText = "选歌|方向键或数字键选歌|确定键开始跳舞|跳舞|跟着光圈按下对应的数字键";
	public static final int[] songHelpColors = { 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3 };
	public static final String storyText = "夜舞学院一周后要办新生舞会。|转校生的我要在舞会前找到舞伴。|学生会的学姐萱儿温柔体贴，|同桌小美活泼爱笑，|只在深夜独舞的梦梦神秘冷淡。|每天在地图上选择剧情，|完成当天的舞蹈课就到下一天。|看准一个女孩，把她的剧情做到底，|心形满五颗，舞会那天她就会等你。";
	/** 剧情说明每个字的颜色（1 普通，2 萱儿，3 小美，4 梦梦） */
	public static final int[] charStates = {
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4 };
	/**
	 * A title, then one line each for continue, settings and exit, separated by '|'.
	 */
	public static final String pauseHelpText = "暂停中|继续：回到舞蹈|设置：音量与振动|退出：回到选歌";

	/**
	 * 每天的剧情：0 开场，1~4 每天开头，5 有三段（第 25 步即第四天答应了梦梦时取 0，
	 * 第 19 步即第四天先找了小美时取 1，否则取 2），6 舞会当天（后接 choiceTexts 的结局）。
	 */
	public static final String[][] stageTexts = {
			{ "男主角:今天起，我就是夜舞学院的新生了。", "男主角:听说一周后学院要办新生舞会。",
					"男主角:最出名的是萱儿、小美和梦梦三个女孩……", "男主角:好，先去学院里转转吧！" },
			{ "男主角:第一天。先去认识一下大家吧。" },
			{ "男主角:第二天。今天的舞蹈课要分组练习。" },
			{ "男主角:第三天。舞会的海报贴满了校园。" },
			{ "男主角:第四天。离舞会只剩两天了。" },
			{ "男主角:第五天。梦梦说今晚会在礼堂等我。", "男主角:第五天。小美说舞会那天要等我去找她。",
					"男主角:第五天。明天就是舞会，我该请谁做舞伴？" },
			{ "男主角:新生舞会终于到了。", "男主角:礼堂里灯光闪烁，音乐响了起来……" } };
	/** 结局：萱儿、小美、梦梦（好感计数 0、1、2 满时）、三人合舞、没有舞伴 */
	public static final String[][] choiceTexts = {
			{ "萱儿:学弟，这支舞……可以陪我跳吗？", "男主角:学姐，我等这句话很久了。", "萱儿:以后的每一支舞，都一起跳吧。" },
			{ "小美:嘿！说好了，第一支舞是我的！", "男主角:当然，以后的每一支也是。", "小美:那下次一起去海边跳舞吧！" },
			{ "梦梦:……你来了。我一直在等你。", "男主角:我说过，要做你的舞伴。", "梦梦:谢谢你，让我不再一个人跳舞。" },
			{ "萱儿:听说你的舞跳得越来越好了。", "小美:那就跳给大家看吧！", "梦梦:最后一支舞，我们四个一起跳。" },
			{ "男主角:舞会开始了，我却没有舞伴……", "男主角:也许，是我犹豫得太久了。" } };

	/** 教学中测试的音符：种类、击中时间、偏移、时限 */
	public static final int[][][] stageNotes = {
			{ { 1, 2000, 0, 1000 }, { 3, 3500, 0, 1000 }, { 5, 5000, 0, 1000 }, { 8, 6500, 0, 1000 } },
			{ { 2, 2000, 1, 1000 }, { 6, 4000, 1, 1000 } },
			{ { 4, 2000, 0, 1500 }, { 5, 4500, 0, 1500 } } };
	/** 教学脚本：四个字母的命令加上参数 */
	public static final String[] songScript = { "open", "talk欢迎来到舞蹈教学！先跟着示范熟悉一下按键吧。",
			"1key5光圈缩到中心的音符上时，按下数字键5！", "poit2上方的音符对应数字键2，按一下试试。",
			"poit8下方的音符对应数字键8，按一下试试。", "grad53", "blak按得越准判定越高，太早太晚都会失误。", "wait10",
			"test0|没跟上节奏，再来一次吧！", "show0", "addj100连续击中会累积连击，连击条满了就进入狂热状态！", "drwj20",
			"addf060上方的得分条到六成，这一关就过了。", "fsh2得分条和连击条都在屏幕上方，跳舞时多留意。",
			"fsh3右上角的数字是你现在的得分。", "fsh1接下来是长按音符：按住数字键不放，直到光点走完。",
			"5key2光圈缩到音符上了，按住2键！|就是这样，光点走完后再松开。", "test1|长按要一直按住，走完再松开，再来一次。",
			"show0", "talk最后是泡泡音符：在时限内连续按键，把槽按满！", "test2|按得不够快，再来一次！", "show0",
			"talk太棒了！教学结束，正式开始跳舞吧！" };
}
