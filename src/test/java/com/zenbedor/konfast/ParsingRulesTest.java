/*
 * Feeds hand-written server envelopes to the RequestUtils parsers and checks what they fill in:
 * song lists, list tiles, list-detail info and comments. Each test also feeds a failing envelope,
 * one whose success field is not 'ok', to pin down what a failure leaves behind. The envelopes use
 * single quotes, which the parsers are expected to accept.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.mod.list.MusicList;
import com.zenbedor.mod.net.base.MusicResponse;
import com.zenbedor.mod.net.request.RequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The server envelopes the search, category, list-detail and comment screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParsingRulesTest {
	/**
	 * Song 6 has no url and song 7 has no title, so the expected ids 5 and 7 show that a song
	 * without a url is dropped and one without a title is kept.
	 */
	static final String SONGS = "'list':[{'id':5,'title':'A','url':'u5'},{'id':6,'title':'B'},{'id':7,'url':'u7'}]";

	/**
	 * Reduces songs to their ids so that order and membership are checked in one assertEquals.
	 */
	static List<Integer> ids(List<MusicItem> songs) {
		List<Integer> out = new ArrayList<Integer>();
		for (MusicItem m : songs)
			out.add(m.id);
		return out;
	}

	@Test
	public void musicEnvelope() {
		MusicResponse r = RequestUtils.parseMusicJson("{'success':'ok','result':{'pages':3," + SONGS
				+ ",'musiclist':[{'id':202,'num':4,'title':'海风与港口','thumb':'t','totalplay':128}]}}");
		assertEquals(3, r.iTotalPage);
		assertEquals(Arrays.asList(5, 7), ids(r.dataList));
		MusicList tile = r.musiclistarr.get(0);
		assertEquals(202, tile.serverlistid);
		assertEquals(4, tile.listnum);
		assertEquals("海风与港口", tile.title);
		assertEquals("t", tile.cover);
		// The parser is expected to scale totalplay by ten: 128 in the envelope becomes 1280.
		assertEquals(1280, tile.totalplay);
		// A page count that is not a number, or is missing, falls back to 1.
		assertEquals(1, RequestUtils.parseMusicJson("{'success':'ok','result':{'pages':'x','list':[]}}").iTotalPage);
		assertEquals(1, RequestUtils.parseMusicJson("{'success':'ok','result':{'list':[]}}").iTotalPage);
		// On failure the song list is empty rather than null, while the tile list stays null.
		r = RequestUtils.parseMusicJson("{'success':'error','result':{'pages':3," + SONGS + "}}");
		assertTrue(r.dataList.isEmpty());
		assertNull(r.musiclistarr);
	}

	@Test
	public void listDetailFillsInfoAndKeepsEachSongOnce() {
		String ok = "{'success':'ok','result':{'info':{'uid':102,'uname':'Mira','des':'d','upic':'p','num':4,'totalplay':128},"
				+ SONGS + "}}";
		MusicList list = new MusicList();
		RequestUtils.parseMusicListInfoJson(ok, list);
		// A second parse of the same envelope must not duplicate songs, so the ids are still 5 and
		// 7, once each.
		RequestUtils.parseMusicListInfoJson(ok, list);
		assertEquals(Arrays.asList(5, 7), ids(list.getMusicArr()));
		assertEquals(102, list.uid);
		assertEquals("Mira", list.uname);
		assertEquals("d", list.des);
		assertEquals("p", list.upic);
		assertEquals(4, list.listnum);
		assertEquals(1280, list.totalplay);
		MusicList other = new MusicList();
		RequestUtils.parseMusicListInfoJson(ok.replace("'ok'", "'error'"), other);
		assertTrue(other.getMusicArr().isEmpty());
		assertNull(other.uname);
		// Info given as an array instead of an object still lets the songs be read.
		RequestUtils.parseMusicListInfoJson("{'success':'ok','result':{'info':[]," + SONGS + "}}", other);
		assertEquals(Arrays.asList(5, 7), ids(other.getMusicArr()));
	}

	@Test
	public void commentEnvelope() {
		String ok = "{'success':'ok','result':{'pages':2,'list':[{'content':'谢谢大家喜欢'},{'content':'x'}]}}";
		assertEquals("谢谢大家喜欢", RequestUtils.parseCommentJson(ok).commentList.get(0).content);
		assertEquals(2, RequestUtils.parseCommentJson(ok).iTotalPage);
		// A failed envelope leaves an empty comment list, not null.
		assertTrue(RequestUtils.parseCommentJson(ok.replace("'ok'", "'no'")).commentList.isEmpty());
	}
}
