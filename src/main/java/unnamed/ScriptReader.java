package unnamed;

public final class ScriptReader {
	/**
	 * Only the first line becomes an action here; a line shorter than four characters throws.
	 */
	public ScriptReader(DanceScreen g, String[] aS) {
		game = g;
		lines = aS;
		index = 0;
		currentAction = createAction(lines[index].substring(0, 4));
	}

	public int index;
	public String[] lines;
	public DanceScreen game;
	public Behavior currentAction;

	/**
	 * Runs the script one action at a time: once the current action is ready, the next line
	 * becomes the action. True once the last line's action is ready.
	 */
	public boolean step() {
		if (currentAction.isReady()) {
			index++;
			if (index >= lines.length)
				return true;
			currentAction = createAction(lines[index].substring(0, 4));
		}
		return false;
	}

	// Maps the four-letter command at the start of a script line to its action.
	public Behavior createAction(String s) {
		// Each action gets the rest of the current line after its four-letter command. Unknown
		// commands yield null.
		if (s.equals("talk"))
			return new DialogScene(game, lines[index].substring(4));
		if (s.equals("drwj"))
			return new FadeEffect(game, lines[index].substring(4));
		if (s.equals("test"))
			return new TestTrigger(game, lines[index].substring(4));
		// open takes no parameter.
		if (s.equals("open"))
			return new ResetStep(game);
		if (s.equals("wait"))
			return new RepeatCounter(game, lines[index].substring(4));
		if (s.equals("poit"))
			return new PointMarker(game, lines[index].substring(4));
		if (s.equals("show"))
			return new CharacterAnimation(game, lines[index].substring(4));
		if (s.equals("blak"))
			return new BlackScene2(game, lines[index].substring(4));
		if (s.equals("prec"))
			return new BonusTimer(game, lines[index].substring(4));
		if (s.equals("grad"))
			return new FighterStep(game, lines[index].substring(4));
		if (s.equals("1key"))
			return new TimedDialogScene(game, lines[index].substring(4));
		if (s.equals("5key"))
			return new Bout(game, lines[index].substring(4));
		if (s.equals("addj"))
			return new ProgressTask(game, lines[index].substring(4));
		if (s.equals("addf"))
			return new ProgressScene(game, lines[index].substring(4));
		if (s.equals("fsh1"))
			return new BlackScene(game, lines[index].substring(4));
		if (s.equals("fsh2"))
			return new FlashScene(game, lines[index].substring(4));
		if (s.equals("fsh3"))
			return new BackdropScreen(game, lines[index].substring(4));
		else
			return null;
	}

}
