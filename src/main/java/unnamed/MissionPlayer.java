/*
 * Parses a binary mission resource into a list of scene nodes, each with start conditions, a
 * playlist of clips and a list of tasks. The constructor loads the mission at once. advance is
 * then polled: it moves through the current node's clips, hides the node after its last clip,
 * steps its tasks, and switches to a queued next node.
 */
package unnamed;

import java.io.InputStream;

public final class MissionPlayer
{
	private GameProgress progress;

	public ObjectList steps = new ObjectList();

	public ObjectList availableNodes = new ObjectList();

	public SceneNode current;

	public SceneNode next;

	public MissionPlayer(GameProgress gameProgress)
	{
		progress = gameProgress;
		loadMission("/10.mission");
	}

	public final void loadMission(String path)
	{// 加载任务
		// Both lists are replaced, not cleared, so a reload drops earlier nodes; current is not
		// reset here.
		steps = new ObjectList();
		availableNodes = new ObjectList();
		try
		{
			InputStream is = GameUtil.openResource(getClass(), path);
			// The file is read into a 20000-byte buffer, then only the bytes read are kept.
			byte[] buffer = new byte[20000];
			int count = AssetManager.readFully(is, buffer)/*取任务文件长度*/;// 读入该关
			is.close();
			byte[] data = new byte[count];
			System.arraycopy(buffer, 0, data, 0, count);
			DataReader reader = new DataReader(data);
			int index = 0;
			try
			{// 读取整个场景流程。
				// Each section is a one-byte count followed by that many one-byte type codes and
				// their payloads; an unrecognized code leaves the listener null, so its read call
				// throws and the inner catch stops loading at that node.
				int stepCount = reader.readLittleEndian(1);
				for (int i = 0; i < stepCount; i++)
				{
					index = i;
					SceneNode node = new SceneNode(progress, this);// 场景
					node.title = reader.readString();
					node.index = (short) reader.readLittleEndian(2);
					node.phase = (byte) reader.readLittleEndian(1);
					node.mode = (byte) reader.readLittleEndian(1);
					int conditionCount = reader.readLittleEndian(1);
					for (int j = 0; j < conditionCount; j++)
					{
						Listener cond = null;
						switch (reader.readLittleEndian(1))
						{
							case 0:
								cond = new EmptyScreen(node.conditions.progress);
								break;
							case 1:
								cond = new CounterCondition(node.conditions.progress);
								break;
							case 2:
								cond = new FlagCondition(node.conditions.steps, 0);
								break;
						}
						cond.read(reader);
						node.conditions.entries.add(cond);
					}
					ObjectState playlist = node.playlist;
					int clipCount = reader.readLittleEndian(1);
					for (int j = 0; j < clipCount; j++)
					{
						Listener clip = null;
						switch (reader.readLittleEndian(1))
						{
							case 0:
								clip = new Screen();
								break;
							case 1:
								clip = new FlagListener(playlist.progress);
								break;
							case 2:
								clip = new ConfirmDialog2(playlist.node);
								break;
						}
						clip.read(reader);
						playlist.scenes.add(clip);
					}
					// Starts the playlist on the clip at its current index, so advance has a clip
					// to test.
					if (playlist.scenes.size > 0)
					{
						playlist.currentScene = (Scene) playlist.scenes.get(playlist.index);
					}
					GameContext director = node.director;
					int taskCount = reader.readLittleEndian(1);// 取传感器（任务）的数量
					// advance steps tasks from firstTask up to and including lastTask, so with 4
					// tasks lastTask becomes 3.
					director.lastTask = taskCount - 1;// 把传感器数量赋予指定对象（跳变范围）
					for (int j = 0; j < taskCount; j++)// 全部传感器
					{
						Listener task = null;
						switch (reader.readLittleEndian(1))// 传感器类型
						{
							case 0:
								task = new ItemLoader(director.mission);
								break;
							case 1:
								task = new ClothesReward(director.progress);
								break;
							case 2:
								task = new ToneReward(director.progress);
								break;
							case 3:
								task = new CounterRecord(director.progress);
								break;
							case 4:
								task = new AffectionTracker(director.progress);
								break;
							case 5:
								task = new CounterReward(director.progress);
								break;
						}
						task.read(reader);
						director.tasks.add(task);
					}
					steps.add(node);
				}
				// Only reached if every node parsed; after an error, the nodes read so far stay in
				// steps and current keeps its old value.
				current = (SceneNode) steps.get(0);
			} catch (Exception ex)
			{
				System.out.println("第" + index + "个任务错了");
			}
		} catch (Exception ex)
		{
			System.out.println("任务初始化出错");
		}
	}

	public final boolean advance()
	{// 判断普通，舞蹈任务是否结束
		if (current != null)
		{
			SceneNode node = current;
			// A node that is already hidden skips the playlist check and goes straight to
			// switching.
			boolean shouldAdvance = node.hidden;

			if (!shouldAdvance)
			{// 单步编辑，影响动画切换。
				ObjectState playlist = node.playlist;
				boolean finished = playlist.currentScene.isDone();
				// With 3 clips, finishing clip 0 or 1 moves on to the next clip and keeps the
				// node; only finishing clip 2 lets the node end.
				if (finished && playlist.index < playlist.scenes.size - 1)
				{// 切换到下一段动画
					playlist.index++;
					playlist.currentScene = (Scene) playlist.scenes.get(playlist.index);
					shouldAdvance = false;
				}
				else
				{
					shouldAdvance = finished;
				}
				if (shouldAdvance)
				{// 隐藏该场景。
					node.hidden = true;

					GameContext director = node.director;
					if (director.tasks.size != 0)
					{// 关任务机制
						for (int i = director.firstTask; i <= director.lastTask; i++)
						{
							((Task) director.tasks.get(i)).step();// 关闭所有机制
						}
					}
					else
					{
						// With no tasks, updateAll runs on director.mission.current instead.
						director.mission.current.updateAll();
					}
				}
			}

			if (shouldAdvance)
			{
				// A queued next node replaces current, and the outgoing node is stored in the new
				// node's next field; the call returns false because play continues, while with
				// nothing queued it returns true to signal the end.
				if (next != null)
				{
					SceneNode previous = current;
					current = next;
					current.next = previous;
					next = null;
					return false;
				}
				return true;
			}
		}
		// Returns false while a node is still playing, and true only when no node is loaded.
		if (current != null)
		{
			return false;
		}
		return true;
	}
}
