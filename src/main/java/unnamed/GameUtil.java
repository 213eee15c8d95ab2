package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;

/**
 * 游戏的公共工具：字体与行距、时钟、资源流、各项开关，以及游戏用到的表格与文字。
 */
public final class GameUtil {
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font endingFont = font;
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

	public static long currentTime() {
		return System.currentTimeMillis();
	}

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

	/** 八种音符（1~8）的位置，以舞台中心 (120,160) 为圆心 */
	public static final int[][] positions = { { 120, 100 }, { 162, 118 }, { 180, 160 }, { 162, 202 },
			{ 120, 220 }, { 78, 202 }, { 60, 160 }, { 78, 118 } };
	/** 音符种类对应的按键（下标为种类 1~8） */
	public static final int[] keyCodes = { 0, 50, 51, 54, 57, 56, 55, 52, 49 };
	/** 音符种类对应的光圈颜色 */
	public static final int[][] colors = { { 0, 0, 0 }, { 249, 187, 187 }, { 178, 204, 254 }, { 159, 231, 171 },
			{ 241, 238, 144 }, { 144, 253, 252 }, { 255, 191, 139 }, { 221, 193, 255 }, { 221, 193, 255 } };
	/** 各难度下光圈收缩的速度 */
	public static final int[] levelScale = { 4, 5, 6, 7, 8, 9, 4 };
	/** 各难度下连打泡泡每次的加分 */
	public static final int[] bonusScores = { 10, 20, 30, 40, 50, 60, 10 };

	/** 选歌转盘上各行的位置，中间一行为当前歌曲 */
	public static final int[] xPositions = { 60, 45, 40, 45, 60 };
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
	public static final String[] soundPaths = { "/sound/0.mid", "/sound/1.mid", "/sound/2.mid", "/sound/3.mid",
			"/sound/4.mid", "/sound/5.mid", "/sound/7.mid", "/sound/8.mid", "/sound/9.mid", "/sound/cg.mid" };
	public static final String[] soundMimeTypes = { "audio/midi", "audio/midi", "audio/midi", "audio/midi",
			"audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi" };
	/** 击中音效（铃声） */
	public static final String[] musicFiles = { "/sound/tone0.wav", "/sound/tone1.wav", "/sound/tone2.wav",
			"/sound/tone3.wav", "/sound/tone4.wav", "/sound/tone5.wav" };
	/** 剧情每天的舞曲谱面 */
	public static final String[] stageFiles = { "/song/0", "/song/1", "/song/2", "/song/3", "/song/4", "/song/5",
			"/song/6" };
	public static final String[] levelNames = stageFiles;

	/** 舞蹈模式每个难度的 25 首歌 */
	public static final String[] titles = { "初见", "晨光", "心跳", "街角", "雨后", "星空", "追风", "旋转", "微笑", "夏日",
			"约定", "远方", "花火", "月光", "节拍", "梦境", "舞台", "飞翔", "海风", "誓言", "回旋", "彩虹", "光影", "午夜", "终章" };
	/** 每首歌的星级图（1~5） */
	public static final int[] labels = { 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5 };
	/** 每首歌的曲目编号：小于 10 为一首歌，十位与个位为两首歌 */
	public static final int[] songIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 12, 13, 14, 15, 16, 17, 18, 21, 23, 24, 25, 26,
			27, 28, 31, 34 };
	/** 选歌时试听的音乐，大于 10 时取十位 */
	public static final int[] soundIndexes = songIds;
	/** 剧情每天舞曲的名字 */
	public static final String[] songNames = { "初见", "晨光", "心跳", "街角", "雨后", "星空", "终章" };

	public static final String titleText = "舞动青春";
	public static final String versionText = "版本 1.0";

	/** 人物 */
	public static final String[] speakerNames = { "小雪", "小月", "小花", "老师" };
	public static final int[] speakerIds = { 1, 2, 3, 4 };
	public static final String[] speakerLabels = { "", "小雪", "小月", "小花", "老师", "", "", "" };
	public static final String[] characterNames = { "小雪", "小月", "小花" };
	public static final String[] fighterNames = characterNames;
	public static final String[] counterLabels = { "", "小雪", "小月", "小花" };
	public static final String[] playerNames = { "终极舞会" };

	public static final String[] toneNames = { "清脆", "鼓点", "拍手", "铃铛", "口哨", "电音" };
	public static final String[] colorTexts = toneNames;
	public static final String[] clothesTexts = { "舞台", "街头", "海边", "夜空" };
	public static final String[] lightTexts = { "彩虹灯", "金光灯", "紫光灯", "火焰灯", "星光灯" };

	/** 帮助里的歌词与颜色（0 不画，1~4 为四种颜色） */
	public static final String lyricText = "方向键或数字键选歌|确定键开始跳舞|跟着光圈按下对应的数字键";
	public static final int[] lyricFlags = {};
	public static final String storyText = "每天完成一段剧情|和女孩们跳舞提升好感|第七天迎来结局";
	public static final int[] charStates = {};
	public static final String endingText = "暂停中|继续：回到舞蹈|设置：音量与振动|退出：回到选歌";

	/** 每天的剧情（第 5 天有三段，依已完成的剧情而定） */
	public static final String[][] stageTexts = {
			{ "男主角:新学期开始了。", "男主角:听说学校要办舞会。" },
			{ "男主角:第一天，去认识大家吧。" },
			{ "男主角:第二天，练舞的时间到了。" },
			{ "男主角:第三天，舞会的消息传开了。" },
			{ "男主角:第四天，离舞会越来越近。" },
			{ "男主角:第五天，小雪在等我。", "男主角:第五天，小月在等我。", "男主角:第五天，大家都在等我。" },
			{ "男主角:舞会的日子到了。" } };
	/** 结局：三个女孩、合舞、游戏结束 */
	public static final String[][] choiceTexts = { { "小雪:谢谢你陪我跳舞。" }, { "小月:我们一起跳到最后吧。" },
			{ "小花:和你跳舞真开心。" }, { "男主角:大家一起跳最后一支舞！" }, { "男主角:舞会结束了，我还是一个人……" } };

	/** 教学中测试的音符：种类、击中时间、偏移、时限 */
	public static final int[][][] stageNotes = {
			{ { 1, 2000, 0, 1000 }, { 3, 3500, 0, 1000 }, { 5, 5000, 0, 1000 }, { 8, 6500, 0, 1000 } },
			{ { 2, 2000, 1, 1000 }, { 6, 4000, 1, 1000 } },
			{ { 4, 2000, 0, 1500 } } };
	/** 教学脚本：四个字母的命令加上参数 */
	public static final String[] songScript = { "open" };
}
