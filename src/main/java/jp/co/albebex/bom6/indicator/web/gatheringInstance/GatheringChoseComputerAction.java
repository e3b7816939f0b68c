/*
 * Handles the computer selection step of the gathering flow. initialize renders the computers
 * already stored in the shared GatheringActionDto as pre-checked checkbox rows. doNext validates
 * the submitted names and stores them sorted and deduplicated in that DTO before moving to the
 * target selection page. ajaxComputerList offers candidates as a JSON array: private IPv4
 * addresses from the ARP cache plus link-local IPv6 neighbours. ajaxGetHostName turns an address
 * into a host name for display.
 */
package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.NeighborDiscoveryUtil;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class GatheringChoseComputerAction {

	@Binding
	private GatheringChoseComputerPage gatheringChoseComputerPage;


	public Class<?> initialize() {

		//	選択済みコンピュータリストをセット
		StringBuilder nowComputerListBuilder = new StringBuilder();
		// With no stored list the table body becomes an empty string rather than null.
		if (gatheringChoseComputerPage.getGatheringActionDto().getComputerList() != null) {
			for (String computer : gatheringChoseComputerPage.getGatheringActionDto().getComputerList()) {
				nowComputerListBuilder.append("<tr><td>");
				nowComputerListBuilder.append("<label>");
				nowComputerListBuilder.append("<input type=\"checkbox\" name=\"computerList\" checked=\"checked\" value=\"");
				// Each name is escaped both inside the value attribute and as label text, so a
				// quote or angle bracket in a name cannot end the attribute or open a tag.
				nowComputerListBuilder.append(escapeHtml(computer));
				nowComputerListBuilder.append("\"/>");
				nowComputerListBuilder.append(escapeHtml(computer));
				nowComputerListBuilder.append("</label>");
				nowComputerListBuilder.append("</td></tr>");
				nowComputerListBuilder.append("\n");
			}
		}
		gatheringChoseComputerPage.setComputerListTableBody(nowComputerListBuilder.toString());

		return null;
	}


	//	HTML出力用に特殊文字をエスケープする
	private static String escapeHtml(String text) {
		// A null input gives null. Each character is mapped on its own, so an existing entity is
		// escaped again: for example a"b&lt becomes a&quot;b&amp;lt.
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&#39;"); break;
			default: escaped.append(c); break;
			}
		}
		return escaped.toString();
	}


	public Class<?> prerender() {
		return null;
	}


	/**
	 * The DTO's list is cleared before any check, so every error return leaves it null and stale
	 * selections never reach the next page.
	 */
	public Class<?> doNext() {

		//	とりあえず初期化
		gatheringChoseComputerPage.getGatheringActionDto().setComputerList(null);

		//	空チェック
		if (gatheringChoseComputerPage.getComputerList() == null ||
			gatheringChoseComputerPage.getComputerList().length == 0) {
			FacesMessageUtil.addErrorMessage("error.choose_computer");
			return null;
		}

		//	SortedSetへコピーし255文字超の文字列チェックを行う
		Set<String> sortedSet = new TreeSet<String>();
		for (String computer : gatheringChoseComputerPage.getComputerList()) {
			// The first name over 255 characters rejects the whole submission; the message gets
			// the limit and the offending name. The TreeSet orders names and drops duplicates, so
			// {"b","a","b"} is stored as [a, b].
			if (computer.length() > 255) {
				FacesMessageUtil.addErrorMessage(
						BomMessageUtil.getDetail("javax.faces.validator.LengthValidator.MAXIMUM_detail", 255, computer));
				return null;
			}
			sortedSet.add(computer);
		}

		//	データ生成
		gatheringChoseComputerPage.getGatheringActionDto().setComputerList(sortedSet);

		//	次へ
		return GatheringChoseTargetPage.class;
	}


	public String ajaxComputerList() {

		// The TreeSet makes the JSON array sorted and free of duplicates even when both tables
		// list an address.
		Set<String> computerList = new TreeSet<String>();

		//	ARP キャッシュのプライベートアドレスを追加
		final List<NeighborDiscoveryUtil.IpMacEntry> arpCacheTable = NeighborDiscoveryUtil.getArpCacheTable();
		if (arpCacheTable != null) {
			// The pattern only checks for four dot-separated digit groups, not that each is at
			// most 255.
			final Pattern pattern = Pattern.compile("^([0-9]+)\\.([0-9]+)\\.([0-9]+)\\.([0-9]+)$");
			for (NeighborDiscoveryUtil.IpMacEntry entry : arpCacheTable) {
				final String ipAddr = entry.getInternetAddress();

				final Matcher matcher = pattern.matcher(ipAddr);
				boolean isPrivateAddress = false;
				if (matcher.find()) {
					if (matcher.group(1).equals("10")) {
						isPrivateAddress = true;
					} else if (matcher.group(1).equals("192") && matcher.group(2).equals("168")) {
						isPrivateAddress = true;
					} else if (matcher.group(1).equals("172")) {
						int secondOctet = Integer.parseInt(matcher.group(2));
						if (16 <= secondOctet && secondOctet <= 31) {
							isPrivateAddress = true;
						}
					}
				}

				if (!isPrivateAddress) {
					continue;
				}

				computerList.add(ipAddr);
			}
		}

		//	IPv6 Neighbor Cache Table のリンクローカルアドレスを追加
		final List<NeighborDiscoveryUtil.IpMacEntry> ipv6NeighborTable = NeighborDiscoveryUtil.getIPv6NeighborCacheTable();
		if (ipv6NeighborTable != null) {
			for (NeighborDiscoveryUtil.IpMacEntry entry : ipv6NeighborTable) {
				final String ipv6Addr = entry.getInternetAddress();
				// Only the fe80:: prefix in all lower or all upper case is taken as link-local.
				if (ipv6Addr.startsWith("fe80::") || ipv6Addr.startsWith("FE80::")) {
					computerList.add(ipv6Addr);
				}
			}
		}


		return JSON.encode(computerList);
	}


	public String ajaxGetHostName(String computer) {

		String resolveComputer = computer;

		try {
			// For an address literal, getHostName does a reverse lookup and gives back the address
			// text when none is found. An UnknownHostException leaves the input unchanged, so the
			// caller always gets a displayable string.
			resolveComputer = InetAddress.getByName(resolveComputer).getHostName();
		} catch (UnknownHostException e) {
			//	このExceptionに関してはERRORを出すほどでもない
			Logger.getLogger(getClass()).warn(e);
		}

		return resolveComputer;
	}


}
