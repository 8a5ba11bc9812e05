/*
 * Turns server JSON replies into music pages, playlist details and comment pages. Each reply must
 * have success equal to ok, and its result field is itself JSON object text holding pages and
 * lists. Each list is an array of object texts, parsed one by one into beans by copiers that set a
 * field only when its key is present. Numbers go through String2Int with a fallback. Tracks
 * without a url are dropped, while every parsed playlist and comment is kept.
 */
package com.zenbedor.mod.net.request;

import android.text.TextUtils;

import com.zenbedor.base.bean.CommentInfo;
import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.utils.JsonUtils;
import com.zenbedor.base.utils.StringUtils;
import com.zenbedor.mod.list.MusicList;
import com.zenbedor.mod.net.base.CommentResponse;
import com.zenbedor.mod.net.base.MusicResponse;

import java.util.ArrayList;
import java.util.Map;

public class RequestUtils {

	/**
	 * 解析Json音乐
	 * */
	public static MusicResponse parseMusicJson(String json) {
		// Returned with its defaults (one page, empty track list, null playlists) when the reply
		// is unparsable or success is not ok.
		MusicResponse response = new MusicResponse();
		Map<String, String> fieldNameMap = JsonUtils.jsonToMap(json);
		if (fieldNameMap != null) {
			String success = fieldNameMap.get("success");
			String result = fieldNameMap.get("result");
			if (success != null && success.equals("ok")) {
				Map<String, String> stringMap = JsonUtils.jsonToMap(result);
				// Unlike the other failures, an unparsable result gives null rather than a
				// response, so callers must check for null.
				if (stringMap == null) {
					return null;
				}
				// String2Int gets 1 as its fallback; a pages value of 7 gives seven pages.
				response.iTotalPage = StringUtils.String2Int(stringMap
						.get("pages"), 1);
				String list = stringMap.get("list");
				// Without a list key, the empty default list stays rather than null.
				if (list != null) {
					response.dataList = parseMusicList(list);
				}

				String musiclist = stringMap.get("musiclist");
				// musiclistarr stays null when there is no musiclist key.
				if (musiclist != null) {
					response.musiclistarr = parseMusicListLib(musiclist);
				}

			}
		}

		return response;
	}

	/**
	 * 解析music列表
	 * */
	private static ArrayList<MusicItem> parseMusicList(String listjson) {
		ArrayList<String> jsonlist = JsonUtils.jsonToList(listjson);
		ArrayList<MusicItem> listMusicItems = new ArrayList<MusicItem>();
		// A null from jsonToList leaves the result empty.
		if (jsonlist != null) {
			for (int i = 0; i < jsonlist.size(); i++) {
				String jsonMusicItem = jsonlist.get(i);
				Map<String, String> map = JsonUtils.jsonToMap(jsonMusicItem);
				if (map != null) {
					MusicItem item = new MusicItem(); 
					parseOneMusicInfo(map, item);
					// Items without a url are skipped, so three entries with one empty url give
					// two items.
					if (!TextUtils.isEmpty(item.url)) {
						listMusicItems.add(item);
					}
				}
			}
		}
		return listMusicItems;
	}

	/**
	 * 解析一个music数据
	 * */
	public static void parseOneMusicInfo(Map<String, String> map, MusicItem item) {
		// An absent key leaves that field as the item already had it. The title key fills name,
		// and des fills description.
		String value = map.get("id");
		if (value != null) {
			item.id = StringUtils.String2Int(value, 0);
		}

		value = map.get("artist");
		if (value != null) {
			item.artist = value;
		}

		value = map.get("title");
		if (value != null) {
			item.name = value;
		}

		value = map.get("uid");
		if (value != null) {
			item.uid = StringUtils.String2Int(value, 0);
		}

		value = map.get("uname");
		if (value != null) {
			item.uname = value;
		}

		value = map.get("upic");
		if (value != null) {
			item.upic = value;
		}

		value = map.get("thumb");
		if (value != null) {
			item.thumb = value;
		}

		value = map.get("url");
		if (value != null) {
			item.url = value;
		}

		value = map.get("des");// 描述
		if (value != null) {
			item.description = value;
		}

		value = map.get("pubtime");
		if (value != null) {
			item.pubtime = value;
		}

		// tw and th fill width and height.
		value = map.get("tw");
		if (value != null) {
			item.width = StringUtils.String2Int(value, 0);
		}

		value = map.get("th");
		if (value != null) {
			item.height = StringUtils.String2Int(value, 0);
		}

		value = map.get("dur");
		if (value != null) {
			item.duration = StringUtils.String2Int(value, 0);
		}

		value = map.get("prefer");
		if (value != null) {
			item.prefer = StringUtils.String2Int(value, 0);
		}

		value = map.get("commentnum");
		if (value != null) {
			item.commentnum = StringUtils.String2Int(value, 0);
		}

		// Any present value, even 0 or false, sets bnew to true; absence leaves it unchanged.
		value = map.get("new");
		if (value != null) {
			item.bnew = true; 
		}

		value = map.get("stat");// 状态
		if (value != null) {
			item.stat = StringUtils.String2Int(value, 0);
		}
	}

	/**
	 * 获取歌单列表
	 * **/
	private static ArrayList<MusicList> parseMusicListLib(String listjson) {
		ArrayList<String> jsonlist = JsonUtils.jsonToList(listjson);
		ArrayList<MusicList> listMusicList = new ArrayList<MusicList>();
		if (jsonlist != null) {
			for (int i = 0; i < jsonlist.size(); i++) {
				String jsonMusicList = jsonlist.get(i);
				Map<String, String> map = JsonUtils.jsonToMap(jsonMusicList);
				// Every parsed map becomes a playlist, with no url-style filter as for tracks.
				if (map != null) {
					MusicList item = new MusicList();
					parseOneMusicList(map, item);
					listMusicList.add(item);
				}
			}
		}
		return listMusicList;
	}

	public static void parseOneMusicList(Map<String, String> map, MusicList item) {
		// id fills serverlistid and num fills listnum.
		String value = map.get("id");
		if (value != null) {
			item.serverlistid = StringUtils.String2Int(value, 0);
		}
		value = map.get("num");
		if (value != null) {
			item.listnum = StringUtils.String2Int(value, 0);
		}
		value = map.get("title");
		if (value != null) {
			item.title = value;
		}
		value = map.get("thumb");
		if (value != null) {
			item.cover = value;
		}
		// Play count is scaled by ten: totalplay 25 becomes 250.
		value = map.get("totalplay");
		if (value != null) {
			item.totalplay = StringUtils.String2Int(value, 0) * 10;
		}
	}

	public static void parseMusicListInfoJson(String json, MusicList musicList) {
		Map<String, String> fieldNameMap = JsonUtils.jsonToMap(json);
		if (fieldNameMap != null) {
			String success = fieldNameMap.get("success");
			String result = fieldNameMap.get("result");

			// Nothing is written when success is not ok or musicList is null.
			if (success != null && success.equals("ok") && musicList != null) {
				Map<String, String> stringMap = JsonUtils.jsonToMap(result);
				if (stringMap == null) {
					return;
				}
				String pages = stringMap.get("pages");
				String info = stringMap.get("info");
				String value = "";
				// Header fields come from the nested info object; when it is absent, only the
				// tracks are added.
				Map<String, String> infoMap = JsonUtils.jsonToMap(info);
				if (infoMap != null) {
					value = infoMap.get("uid");
					if (value != null) {
						musicList.uid = StringUtils.String2Int(value, 0);
					}
					value = infoMap.get("prefer");
					if (value != null) {
						musicList.prefer = StringUtils.String2Int(value, 0);
					}
					value = infoMap.get("des");
					if (value != null) {
						musicList.des = value;
					}
					value = infoMap.get("uname");
					if (value != null) {
						musicList.uname = value;
					}
					value = infoMap.get("upic");
					if (value != null) {
						musicList.upic = value;
					}
					value = infoMap.get("num");
					if (value != null) {
						musicList.listnum = StringUtils.String2Int(value, 0);
					}
					// Same tenfold scaling as in parseOneMusicList.
					value = infoMap.get("totalplay");
					if (value != null) {
						musicList.totalplay = StringUtils.String2Int(value, 0) * 10;
					}
				}
				String list = stringMap.get("list");
				if (list != null) {
					// The parsed tracks, already filtered for a url, are passed to addall.
					musicList.addall(parseMusicList(list));
				}
			}
		}
	}

	public static CommentResponse parseCommentJson(String json) {
		// Defaults total 1, pages 0 and over 1 remain when the reply is unparsable or success is
		// not ok.
		CommentResponse response = new CommentResponse();

		Map<String, String> fieldNameMap = JsonUtils.jsonToMap(json);
		if (fieldNameMap != null) {
			String success = fieldNameMap.get("success");
			String result = fieldNameMap.get("result");
			// Unlike parseMusicJson, a null or unparsable result yields this default response,
			// never null.
			if (success != null && success.equals("ok") && result != null) {
				Map<String, String> stringMap = JsonUtils.jsonToMap(result);
				if (stringMap == null) {
					return response;
				}
				// total, pages and over each pass 1 to String2Int as fallback.
				String value = stringMap.get("total");
				response.iTotalNum = StringUtils.String2Int(value, 1);
				value = stringMap.get("pages");
				response.iTotalPage = StringUtils.String2Int(value, 1);

				value = stringMap.get("over");
				response.over = StringUtils.String2Int(value, 1);

				String commentList = stringMap.get("list");
				if (commentList != null) {
					response.commentList = parseCommentList(commentList);
				}

				// Hot comments come in the same reply under hotlist and are parsed like the
				// ordinary list.
				String hotlist = stringMap.get("hotlist");
				if (hotlist != null) {
					response.hotcommentList = parseCommentList(hotlist);

				}

			}
		}
		return response;
	}

	/**
	 * 解析评论列表
	 * */
	private static ArrayList<CommentInfo> parseCommentList(String listjson) {
		ArrayList<String> jsonlist = JsonUtils.jsonToList(listjson);
		ArrayList<CommentInfo> listCmts = new ArrayList<CommentInfo>();
		if (jsonlist != null) {
			for (int i = 0; i < jsonlist.size(); i++) {
				String jsonComment = jsonlist.get(i); 
				Map<String, String> map = JsonUtils.jsonToMap(jsonComment);
				// Entries that are not JSON objects are skipped; all others are kept.
				if (map != null) {
					CommentInfo item = new CommentInfo();
					parseOneCommentInfo(map, item);
					listCmts.add(item);
				}
			}
		}
		return listCmts;
	}

	/**
	 * 解析一个评论数据
	 * */
	private static void parseOneCommentInfo(Map<String, String> map,
			CommentInfo item) {
		// id fills rid, user fills username, userpic fills userface, prefer fills favnum and
		// pubtime fills commenttime.
		String value = "";
		value = map.get("id");
		if (value != null) {
			item.rid = value;
		}
		value = map.get("uid");
		if (value != null) {
			item.uid = value;
		}
		value = map.get("user");
		if (value != null) {
			item.username = value;
		}
		value = map.get("userpic");
		if (value != null) {
			item.userface = value;
		}
		value = map.get("content");
		if (value != null) {
			item.content = value;
		}
		value = map.get("prefer");
		if (value != null) {
			item.favnum = StringUtils.String2Int(value, 0);
		}
		value = map.get("pubtime");
		if (value != null) {
			item.commenttime = value;
		}
		value = map.get("cid");
		if (value != null) {
			item.cid = StringUtils.String2Int(value, 0);
		}
		// reply is a nested object whose id, uid, user and content fill the reply fields.
		value = map.get("reply");
		if (value != null) {
			Map<String, String> fieldNameMap = JsonUtils.jsonToMap(value);
			// An unparsable reply ends the method; the other fields are already set because reply
			// comes last.
			if (fieldNameMap == null) {
				return;
			}
			value = fieldNameMap.get("id");
			if (value != null) {
				item.replyid = StringUtils.String2Int(value, 0);
			}

			value = fieldNameMap.get("uid");
			if (value != null) {
				item.replyuid = StringUtils.String2Int(value, 0);
			}

			value = fieldNameMap.get("user");
			if (value != null) {
				item.replyusername = value;
			}
			value = fieldNameMap.get("content");
			if (value != null) {
				item.replycontent = value;
			}

		}
	}

}
