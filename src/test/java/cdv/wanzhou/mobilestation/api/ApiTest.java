package cdv.wanzhou.mobilestation.api;

import static org.junit.Assert.assertEquals;

import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.ServerTestBase;
import cdv.wanzhou.mobilestation.data.LoginResult;
import cdv.wanzhou.mobilestation.data.News;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiTest extends ServerTestBase {

	/** Collects the answer of one call. */
	private static class Answer<T> implements Callback<T> {
		final List<T> got = new ArrayList<>();

		public void success(T result, Response response) {
			got.add(result);
		}

		public void failure(RetrofitError error) {
			throw error;
		}

		T get() throws InterruptedException {
			waitFor(() -> !got.isEmpty());
			return got.get(0);
		}
	}

	@Test
	public void newsListIsPagedFromZero() throws Exception {
		Answer<Abs<News>> answer = new Answer<>();
		Api.get().GetNewsList(1, 1, 3, answer);
		Abs<News> page = answer.get();
		assertEquals(4, page.getTotalRecord());
		assertEquals(1, page.data.size());
		assertEquals("万州区新闻发布会", page.data.get(0).title);
	}

	@Test
	public void searchFindsTitlesHoldingTheKeyword() throws Exception {
		Answer<Abs<News>> answer = new Answer<>();
		Api.get().GetSearch(MyConfiguration.clientType, "烤鱼", 0, 15, answer);
		assertEquals("103", answer.get().data.get(0).id);
		assertEquals(1, answer.get().data.size());
	}

	@Test
	public void loginGivesTheUidOnlyForTheRightPassword() throws Exception {
		Answer<LoginResult> wrong = new Answer<>();
		Api.get().signIn("13800138000", "654321", wrong);
		assertEquals("密码错误", wrong.get().msg);
		Answer<LoginResult> right = new Answer<>();
		Api.get().signIn("13800138000", "123456", right);
		assertEquals("000001", right.get().status);
		assertEquals("7", right.get().data.uid);
	}
}
