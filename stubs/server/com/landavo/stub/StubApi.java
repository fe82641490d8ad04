/*
 * Stand-in for the app's backend (not the real server): the endpoints of the app's ApiService.
 * Every answer is the envelope {status, reason, data, ...} (getPercent.do alone has none).
 * Statuses: 0 ok, -1 refused (reason says why), -5 unknown device / bad X-Sig, -31 unknown
 * session, -32 session replaced by a newer login, -39 membership needed, -12 node gone,
 * -22 inviter already bound / own id.
 */
package com.landavo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

final class StubApi {

    /** One request: its path's last segment, decoded query, raw body (and its JSON), X-Sig. */
    static final class Req {
        String name;
        Map<String, String> query;
        byte[] rawBody;
        JsonObject body;
        String sig;
    }

    /** A refusal: the status and reason of the answer. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList(
            "authenticate.do", "checkauth.do", "getPercent.do"));

    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "authenticate.do", "checkauth.do", "getPercent.do", "getIntelligentIp.do", "getchargetype.do",
            "postLogin.do", "postRegister.do", "passwordGetback.do", "passwordcheck.do", "postCheck.do",
            "postPasswordModify.do", "logout.do", "getAccountInfo.do", "googleAccVerify.do",
            "checkversion.do", "getCouriersList.do", "vpnstart.do", "vpnstop.do", "rechargePay.do",
            "queryOrder.do", "chargeHistory.do", "refundOrder.do", "subordinate.do",
            "bindteacherpupil.do", "QRCode.do", "withdrawaddcountlist.do", "addwithdrawaddcount.do",
            "modwithdrawaddcount.do", "delrawaddcount.do", "withdraw.do", "getwithdrawtasklist.do",
            "delwithdraw.do", "getwithdrawhistorylist.do", "addfeedback.do", "updatefeedback.do",
            "getfeedbacklist.do", "getbannerlist.do", "getKefuList.do", "soAllowCodeLogin.do"));

    private final StubData data;
    private final String hostPort;

    StubApi(StubData data, String hostPort) {
        this.data = data;
        this.hostPort = hostPort;
    }

    JsonObject answer(Req r) {
        try {
            if (!PATHS.contains(r.name)) {
                throw new Refusal(-1, "接口不存在");
            }
            if (!UNSIGNED.contains(r.name)) {
                verify(r);
            }
            return dispatch(r);
        } catch (Refusal f) {
            return envelope(f.status, f.getMessage(), null);
        }
    }

    private JsonObject dispatch(Req r) {
        switch (r.name) {
            // ---- device, account, session
            case "authenticate.do": {
                String identify = p(r, "identify");
                if (identify.isEmpty()) {
                    throw new Refusal(-1, "缺少设备标识");
                }
                PublicKey key;
                try {
                    key = KeyFactory.getInstance("RSA").generatePublic(
                            new X509EncodedKeySpec(Base64.getMimeDecoder().decode(p(r, "pub"))));
                } catch (Exception e) {
                    throw new Refusal(-1, "公钥无效");
                }
                data.deviceKeys.put(identify, key);
                return ok(null);
            }
            case "checkauth.do":
                if (!data.deviceKeys.containsKey(p(r, "identify"))) {
                    throw new Refusal(-1, "设备未认证");
                }
                return ok(null);
            case "postRegister.do": {
                String mailbox = mailbox(r);
                StubData.Account a = data.account(mailbox);
                if (a != null && !a.password.isEmpty()) {
                    throw new Refusal(-1, "该账号已注册，请直接登录");
                }
                data.newCode("register", mailbox);
                return ok(null);
            }
            case "passwordGetback.do": {
                String mailbox = mailbox(r);
                if (data.account(mailbox) == null) {
                    throw new Refusal(-1, "该账号未注册");
                }
                data.newCode("reset", mailbox);
                return ok(new JsonObject());
            }
            case "postCheck.do": {
                String mailbox = mailbox(r);
                checkCode("register", mailbox, p(r, "checkcode"));
                StubData.Account a = data.account(mailbox);
                if (a == null) {
                    a = data.createAccount(mailbox);
                }
                return ok(info(a, data.openSession(a, p(r, "identify"))));
            }
            case "passwordcheck.do": {
                String mailbox = mailbox(r);
                StubData.Account a = data.account(mailbox);
                if (a == null) {
                    throw new Refusal(-1, "该账号未注册");
                }
                checkCode("reset", mailbox, p(r, "checkcode"));
                return ok(info(a, data.openSession(a, p(r, "identify"))));
            }
            case "postPasswordModify.do": {
                StubData.Account a = account(r);
                String password = p(r, "password");
                if (password.length() < 8) {
                    throw new Refusal(-1, "密码长度不能少于8位");
                }
                a.password = password;
                return ok(null);
            }
            case "postLogin.do": {
                StubData.Account a = data.account(p(r, "mailbox"));
                if (a == null || a.password.isEmpty() || !a.password.equals(p(r, "password"))) {
                    throw new Refusal(-1, "账号或密码错误");
                }
                return ok(info(a, data.openSession(a, p(r, "identify"))));
            }
            case "googleAccVerify.do": {
                String email = googleEmail(p(r, "id_token"));
                if (!email.contains("@")) {
                    throw new Refusal(-1, "Google 账号校验失败");
                }
                StubData.Account a = data.account(email);
                if (a == null) {
                    a = data.createAccount(email);
                }
                return ok(info(a, data.openSession(a, p(r, "identify"))));
            }
            case "logout.do": {
                StubData.Session s = session(r);
                data.sessions.remove(s.sid);
                data.connections.remove(s.sid);
                return ok(null);
            }
            case "getAccountInfo.do": {
                StubData.Session s = session(r);
                return ok(info(data.accountsById.get(s.accountId), s));
            }
            case "checkversion.do": {
                JsonObject o = ok(version());
                o.addProperty("needupdate", data.needUpdate(p(r, "appVersion")));
                o.addProperty("url", "https://" + hostPort + "/download");
                return o;
            }

            // ---- nodes and the tunnel
            case "getCouriersList.do": {
                session(r);
                JsonArray list = new JsonArray();
                for (StubData.Node n : data.nodes) {
                    list.add(node(n));
                }
                return ok(list);
            }
            case "vpnstart.do":
                return vpnStart(r);
            case "vpnstop.do":
                data.connections.remove(session(r).sid);
                return ok(null);
            case "getIntelligentIp.do": {
                session(r);
                JsonArray cidrs = new JsonArray();
                for (String c : new String[]{"1.0.1.0/24", "1.0.2.0/23", "1.0.8.0/21", "14.16.0.0/12",
                        "36.96.0.0/11", "58.14.0.0/15", "101.224.0.0/13", "114.80.0.0/12", "180.76.0.0/16",
                        "202.96.0.0/12", "223.64.0.0/11"}) {
                    cidrs.add(c);
                }
                return ok(cidrs);
            }

            // ---- membership purchase
            case "getchargetype.do": {
                session(r);
                JsonArray plans = new JsonArray();
                for (StubData.Plan p : data.plans) {
                    JsonObject o = new JsonObject();
                    o.addProperty("googleid", "vip_" + p.days);
                    o.addProperty("type", p.type);
                    o.addProperty("dayforcharge", p.days);
                    o.addProperty("moneyforcharge", p.money);
                    plans.add(o);
                }
                JsonArray types = new JsonArray();
                for (int t : new int[]{1, 2, 3, 6}) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", t);
                    o.addProperty("run", 1);
                    types.add(o);
                }
                JsonObject o = ok(plans);
                o.add("payTypes", types);
                return o;
            }
            case "rechargePay.do":
                return rechargePay(r);
            case "queryOrder.do": {
                StubData.Order o = order(r, p(r, "orderno"));
                JsonObject d = new JsonObject();
                d.addProperty("status", o.status);
                d.addProperty("orderno", o.orderno);
                d.addProperty("orderdate", o.orderdate);
                return ok(d);
            }
            case "chargeHistory.do": {
                StubData.Account a = account(r);
                long[] range = range(r);
                JsonArray list = new JsonArray();
                for (StubData.Order o : reversed(data.orders.values())) {
                    if (o.accountId == a.id && in(range, o.time)) {
                        JsonObject j = new JsonObject();
                        j.addProperty("orderno", o.orderno);
                        j.addProperty("ordertime", o.orderdate);
                        j.addProperty("ammount", o.money);
                        j.addProperty("status", o.status);
                        j.addProperty("paytype", o.paytype);
                        list.add(j);
                    }
                }
                return ok(list);
            }
            case "refundOrder.do": {
                StubData.Order o = order(r, d(r, "custOrderNo"));
                if (o.status != 1) {
                    throw new Refusal(-1, "该订单不能退款");
                }
                o.status = 3;
                o.remark = d(r, "remark");
                return ok(null);
            }
            case "getPercent.do": {
                JsonObject o = new JsonObject();
                o.addProperty("parentpercen", data.parentPercent);
                o.addProperty("grandparentpercent", data.grandparentPercent);
                return o;
            }

            // ---- referrals
            case "QRCode.do": {
                JsonObject d = new JsonObject();
                d.addProperty("webpage", "https://" + hostPort + "/invite?tid=" + account(r).id + "&from=qr");
                return ok(d);
            }
            case "bindteacherpupil.do":
                return bind(r);
            case "subordinate.do": {
                StubData.Account me = account(r);
                JsonArray list = new JsonArray();
                for (StubData.Account child : data.accounts.values()) {
                    if (child.inviter == me.id) {
                        list.add(lower(me, child, me));
                        for (StubData.Account grandchild : data.accounts.values()) {
                            if (grandchild.inviter == child.id) {
                                list.add(lower(me, grandchild, child));
                            }
                        }
                    }
                }
                return ok(list);
            }

            // ---- wallet
            case "withdrawaddcountlist.do": {
                StubData.Account a = account(r);
                JsonArray list = new JsonArray();
                for (StubData.WalletCard c : data.walletCards.values()) {
                    if (c.accountId == a.id) {
                        JsonObject j = new JsonObject();
                        j.addProperty("id", c.id);
                        j.addProperty("account", c.account);
                        j.addProperty("cardno", c.cardno);
                        j.addProperty("bank", c.bank);
                        list.add(j);
                    }
                }
                return ok(list);
            }
            case "addwithdrawaddcount.do": {
                StubData.Account a = account(r);
                StubData.WalletCard c = new StubData.WalletCard();
                c.id = data.nextId();
                c.accountId = a.id;
                fillCard(r, c);
                data.walletCards.put(c.id, c);
                return ok(null);
            }
            case "modwithdrawaddcount.do": {
                StubData.WalletCard c = walletCard(account(r), d(r, "id"));
                fillCard(r, c);
                return ok(null);
            }
            case "delrawaddcount.do": {
                StubData.WalletCard c = walletCard(account(r), p(r, "id"));
                data.walletCards.remove(c.id);
                return ok(null);
            }
            case "withdraw.do":
                return withdraw(r);
            case "getwithdrawtasklist.do": {
                StubData.Account a = account(r);
                JsonArray list = new JsonArray();
                for (StubData.WithdrawTask t : reversed(data.withdrawTasks.values())) {
                    if (t.accountId == a.id) {
                        JsonObject j = new JsonObject();
                        j.addProperty("id", t.id);
                        j.addProperty("status", t.status);
                        j.addProperty("ammount", t.ammount);
                        j.addProperty("account", t.account);
                        j.addProperty("cardno", t.cardno);
                        j.addProperty("bank", t.bank);
                        j.addProperty("createDate", StubData.time(t.time));
                        list.add(j);
                    }
                }
                return ok(list);
            }
            case "delwithdraw.do": {
                StubData.Account a = account(r);
                StubData.WithdrawTask t = data.withdrawTasks.get(toInt(p(r, "id")));
                if (t == null || t.accountId != a.id) {
                    throw new Refusal(-1, "提现记录不存在");
                }
                if (t.status != 0) {
                    throw new Refusal(-1, "该提现已在处理中，不能取消");
                }
                data.withdrawTasks.remove(t.id);
                a.balfrozen -= t.ammount;
                a.balance += t.ammount;
                for (StubData.Record rec : new ArrayList<>(data.records)) {
                    if (rec.taskId == t.id) {
                        data.records.remove(rec);
                    }
                }
                return ok(null);
            }
            case "getwithdrawhistorylist.do": {
                StubData.Account a = account(r);
                long[] range = range(r);
                JsonArray list = new JsonArray();
                for (StubData.Record rec : reversed(data.records)) {
                    if (rec.accountId == a.id && in(range, rec.time)) {
                        JsonObject j = new JsonObject();
                        j.addProperty("id", rec.id);
                        j.addProperty("type", rec.type);
                        j.addProperty("ammount", rec.ammount);
                        j.addProperty("createDate", StubData.time(rec.time));
                        j.addProperty("reason", rec.reason);
                        list.add(j);
                    }
                }
                return ok(list);
            }

            // ---- feedback, support, banners, QR login
            case "addfeedback.do": {
                StubData.Account a = account(r);
                StubData.Feedback f = new StubData.Feedback();
                f.id = data.nextId();
                f.accountId = a.id;
                fillFeedback(r, f);
                data.feedbacks.put(f.id, f);
                return ok(null);
            }
            case "updatefeedback.do": {
                StubData.Account a = account(r);
                StubData.Feedback f = data.feedbacks.get(toInt(d(r, "id")));
                if (f == null || f.accountId != a.id) {
                    throw new Refusal(-1, "反馈不存在");
                }
                fillFeedback(r, f);
                return ok(null);
            }
            case "getfeedbacklist.do": {
                StubData.Account a = account(r);
                long[] range = range(r);
                JsonArray list = new JsonArray();
                for (StubData.Feedback f : reversed(data.feedbacks.values())) {
                    if (f.accountId == a.id && in(range, f.time)) {
                        JsonObject j = new JsonObject();
                        j.addProperty("id", f.id);
                        j.addProperty("title", f.title);
                        j.addProperty("msg", f.msg);
                        j.addProperty("msgtime", StubData.time(f.time));
                        j.addProperty("answer", f.answer);
                        list.add(j);
                    }
                }
                return ok(list);
            }
            case "getKefuList.do": {
                session(r);
                JsonArray list = new JsonArray();
                list.add(kefu("QQ客服", "800012345", 1, "kefu_qq"));
                list.add(kefu("微信客服", "landavo_service", 2, "kefu_wechat"));
                list.add(kefu("邮件客服", "support@localhost", 4, "kefu_email"));
                list.add(kefu("电话客服", "4008001234", 3, null));
                return ok(list);
            }
            case "getbannerlist.do": {
                session(r);
                JsonArray list = new JsonArray();
                for (int i = 1; i <= 3; i++) {
                    JsonObject j = new JsonObject();
                    j.addProperty("picurl", "https://" + hostPort + "/img/banner" + i + ".png");
                    j.addProperty("url", "https://" + hostPort + "/page/banner" + i);
                    list.add(j);
                }
                return ok(list);
            }
            case "soAllowCodeLogin.do": {
                StubData.Account a = account(r);
                String udid = d(r, "udid");
                if (udid.isEmpty()) {
                    throw new Refusal(-1, "二维码无效");
                }
                data.approvedCodeLogins.put(udid, a.id);
                return ok(null);
            }
            default:
                throw new Refusal(-1, "接口不存在");
        }
    }

    // ---- endpoints with more steps ------------------------------------------------------------

    /** -39 for a paid node without membership; keys = RSA(PKCS#1) of {enckey, kxor}. */
    private JsonObject vpnStart(Req r) {
        StubData.Session s = session(r);
        StubData.Account a = data.accountsById.get(s.accountId);
        StubData.Node n = data.node(p(r, "vpnid"));
        if (n == null) {
            throw new Refusal(-12, "线路已变更，请退出后重新进入");
        }
        if (n.forfree == 0 && !StubData.isMember(a)) {
            throw new Refusal(-39, "会员已到期，请续费后使用VIP线路");
        }
        int enckey = 1 + data.randomInt(0x7FFF);
        int kxor = 1 + data.randomInt(0xFF);
        String keys;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, data.deviceKeys.get(p(r, "identify")));
            byte[] sealed = c.doFinal(("{\"enckey\":" + enckey + ",\"kxor\":" + kxor + "}")
                    .getBytes(StandardCharsets.UTF_8));
            keys = Base64.getEncoder().encodeToString(sealed);
        } catch (Exception e) {
            throw new Refusal(-1, "密钥生成失败");
        }
        data.connections.put(s.sid, n.id);
        JsonObject d = new JsonObject();
        d.addProperty("keys", keys);
        JsonArray ports = new JsonArray();
        ports.add(port());
        d.add("udpports", ports);
        return ok(d);
    }

    private JsonObject rechargePay(Req r) {
        StubData.Account a = account(r);
        StubData.Plan plan = data.plan(p(r, "chargetype"));
        if (plan == null) {
            throw new Refusal(-1, "套餐不存在");
        }
        JsonObject d = new JsonObject();
        switch (p(r, "paytype")) {
            case "0": // wallet balance: the stub's own accounting
                if (a.balance < plan.money) {
                    throw new Refusal(-1, "余额不足");
                }
                a.balance -= plan.money;
                data.newOrder(a, 0, plan, 1);
                data.extend(a, plan.days);
                data.record(a, 2, plan.money, "余额购买会员 " + plan.days + " 天");
                break;
            case "1":
            case "2": { // web checkout: unpaid until a test marks it paid
                StubData.Order o = data.newOrder(a, toInt(p(r, "paytype")), plan, 0);
                d.addProperty("url", "https://" + hostPort + "/checkout?orderno=" + o.orderno);
                d.addProperty("orderno", o.orderno);
                d.addProperty("orderdate", o.orderdate);
                break;
            }
            case "6": { // recharge card from the stub's card store
                StubData.RechargeCard c = data.rechargeCards.get(p(r, "cardid"));
                if (c == null || !c.pwd.equals(p(r, "pwd"))) {
                    throw new Refusal(-1, "卡号或密码错误");
                }
                if (c.usedBy != 0) {
                    throw new Refusal(-1, "该充值卡已被使用");
                }
                c.usedBy = a.id;
                data.extend(a, c.days > 0 ? c.days : plan.days);
                break;
            }
            default:
                throw new Refusal(-1, "不支持的支付方式");
        }
        d.addProperty("expireDate", a.expireDate);
        return ok(d);
    }

    /** tid = inviter's id. -22: already bound, own id, or one's own invitee. No membership time. */
    private JsonObject bind(Req r) {
        StubData.Account a = account(r);
        StubData.Account inviter = data.accountsById.get(toInt(p(r, "tid")));
        if (inviter == null) {
            throw new Refusal(-1, "邀请码不存在");
        }
        if (a.inviter != 0) {
            throw new Refusal(-22, "已绑定过邀请人");
        }
        for (StubData.Account up = inviter; up != null; up = data.accountsById.get(up.inviter)) {
            if (up.id == a.id) {
                throw new Refusal(-22, inviter.id == a.id ? "不能绑定自己" : "不能绑定自己邀请的用户");
            }
        }
        a.inviter = inviter.id;
        a.bindTime = StubData.now();
        JsonObject o = ok(null);
        o.addProperty("isaddtime", 0);
        return o;
    }

    private JsonObject withdraw(Req r) {
        StubData.Account a = account(r);
        int amount;
        try {
            amount = Integer.parseInt(d(r, "ammount").trim());
        } catch (NumberFormatException e) {
            throw new Refusal(-1, "请输入整数金额");
        }
        if (d(r, "cardno").isEmpty()) {
            throw new Refusal(-1, "请选择银行卡");
        }
        if (amount < 100) {
            throw new Refusal(-1, "最低提现金额为100");
        }
        if (amount > a.balance) {
            throw new Refusal(-1, "余额不足");
        }
        StubData.WithdrawTask t = new StubData.WithdrawTask();
        t.id = data.nextId();
        t.accountId = a.id;
        t.ammount = amount;
        t.account = d(r, "account");
        t.cardno = d(r, "cardno");
        t.bank = d(r, "bank");
        t.time = StubData.now();
        data.withdrawTasks.put(t.id, t);
        a.balance -= amount;
        a.balfrozen += amount;
        data.record(a, 1, amount, "提现到 " + t.bank + " " + t.cardno).taskId = t.id;
        return ok(null);
    }

    // ---- pages the answers point at -----------------------------------------------------------

    String page(String path, Map<String, String> q) {
        String body;
        if (path.equals("/invite")) {
            body = "<h3>邀请你加入</h3><p>邀请人ID: " + esc(q.get("tid")) + "</p>";
        } else if (path.equals("/checkout")) {
            StubData.Order o = data.orders.get(q.get("orderno"));
            if (o == null) {
                body = "<p>订单不存在</p>";
            } else {
                body = "<h3>支付订单 " + esc(o.orderno) + "</h3><p>金额 HK$" + o.money + "，会员 " + o.days
                        + " 天</p><p>状态: " + (o.status == 0 ? "待支付" : o.status == 1 ? "已支付" : "已申请退款")
                        + "</p><p>(stand-in checkout: payments are confirmed only by the test hook)</p>";
            }
        } else if (path.equals("/download")) {
            body = "<h3>最新版本 " + esc(data.latestVersion) + "</h3>";
        } else if (path.startsWith("/page/") || path.equals("/")) {
            body = "<h3>" + esc(path) + "</h3><img src=\"/img" + (path.length() > 6 ? path.substring(5) : "/banner1")
                    + ".png\">";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>stub</title></head><body>" + body
                + "</body></html>";
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** SHA256withRSA over P (sorted decoded query) or J (raw body) with the device's key. */
    private void verify(Req r) {
        String identify = p(r, "identify");
        PublicKey key = data.deviceKeys.get(identify);
        if (key == null) {
            throw new Refusal(-5, "设备未认证，请重新打开应用");
        }
        String sig = r.sig == null ? "" : unescape(r.sig).trim();
        if (sig.isEmpty()) {
            throw new Refusal(-5, "缺少签名");
        }
        byte[] signed;
        if (r.body != null) {
            signed = r.rawBody;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : r.query.entrySet()) { // TreeMap: code-unit order
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            signed = sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        boolean good;
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(key);
            s.update(signed);
            good = s.verify(Base64.getMimeDecoder().decode(sig));
        } catch (Exception e) {
            good = false;
        }
        if (!good) {
            throw new Refusal(-5, "签名校验失败");
        }
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 5;
                    continue;
                } catch (NumberFormatException ignored) {
                    // not an escape: keep the text
                }
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    private StubData.Session session(Req r) {
        String sid = p(r, "sessionid");
        StubData.Session s = data.sessions.get(sid);
        if (s == null && data.replacedSessions.contains(sid)) {
            throw new Refusal(-32, "账号已在其他地方登录，请重新登录");
        }
        if (s == null || !s.identify.equals(p(r, "identify"))) {
            throw new Refusal(-31, "登录已失效，请重新登录");
        }
        return s;
    }

    private StubData.Account account(Req r) {
        return data.accountsById.get(session(r).accountId);
    }

    private String mailbox(Req r) {
        String mailbox = p(r, "mailbox").trim();
        if (mailbox.isEmpty()) {
            throw new Refusal(-1, "账号不能为空");
        }
        return mailbox;
    }

    private void checkCode(String purpose, String mailbox, String code) {
        String reason = data.useCode(purpose, mailbox, code);
        if (reason != null) {
            throw new Refusal(-1, reason);
        }
    }

    /**
     * The e-mail a Google ID token names. Accepted forms: "stub-google:<email>", or a JWT
     * ("header.payload.signature", Base64url) whose payload JSON has "email". The signature is not
     * checked: only Google's service could.
     */
    static String googleEmail(String token) {
        // Google issues ID tokens only as signed JWTs, so this prefixed form exists only in the
        // stub.
        if (token.startsWith("stub-google:")) {
            return token.substring("stub-google:".length()).trim();
        }
        String[] parts = token.split("\\.");
        if (parts.length >= 2) {
            try {
                String payload = parts[1].replace('+', '-').replace('/', '_').replace("=", "");
                JsonElement e = JsonParser.parseString(
                        new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
                // Only the email claim is read. The aud, iss and exp claims that Google's own
                // token verification checks are ignored here, so an expired token, or one issued
                // for another client, is accepted too.
                return str(e.getAsJsonObject(), "email").trim();
            } catch (RuntimeException ignored) {
                return "";
            }
        }
        return "";
    }

    private StubData.Order order(Req r, String orderno) {
        StubData.Account a = account(r);
        StubData.Order o = data.orders.get(orderno);
        if (o == null || o.accountId != a.id) {
            throw new Refusal(-1, "订单不存在");
        }
        return o;
    }

    private StubData.WalletCard walletCard(StubData.Account a, String id) {
        StubData.WalletCard c = data.walletCards.get(toInt(id));
        if (c == null || c.accountId != a.id) {
            throw new Refusal(-1, "银行卡不存在");
        }
        return c;
    }

    private void fillCard(Req r, StubData.WalletCard c) {
        String account = d(r, "account").trim();
        String cardno = d(r, "cardno").trim();
        String bank = d(r, "bank").trim();
        if (account.isEmpty() || cardno.isEmpty() || bank.isEmpty()) {
            throw new Refusal(-1, "请填写完整的银行卡信息");
        }
        c.account = account;
        c.cardno = cardno;
        c.bank = bank;
    }

    private void fillFeedback(Req r, StubData.Feedback f) {
        String msg = d(r, "msg");
        if (msg.trim().isEmpty()) {
            throw new Refusal(-1, "反馈内容不能为空");
        }
        f.title = d(r, "title");
        f.msg = msg;
        f.time = StubData.now();
    }

    private JsonObject info(StubData.Account a, StubData.Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("sessionid", s.sid);
        o.addProperty("mailbox", a.mailbox);
        o.addProperty("balance", a.balance);
        o.addProperty("balfrozen", a.balfrozen);
        o.addProperty("istry", a.istry);
        o.addProperty("expireDate", a.expireDate);
        return o;
    }

    private JsonObject version() {
        JsonObject o = new JsonObject();
        o.addProperty("version", data.latestVersion);
        return o;
    }

    private JsonObject node(StubData.Node n) {
        int users = data.connectionsOn(n);
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("mac", "");
        o.addProperty("ip", "127.0.0.1");
        o.addProperty("domain", "localhost");
        o.addProperty("speed", n.maxSpeed);
        o.addProperty("tcpport", port());
        o.addProperty("udpport", port());
        o.addProperty("httpsport", port());
        o.addProperty("ficid", 0);
        o.addProperty("forfree", n.forfree);
        o.addProperty("descript", n.descript);
        o.addProperty("countryshortcut", n.country);
        o.addProperty("area", n.area);
        o.addProperty("maxSpeed", n.maxSpeed);
        o.addProperty("recvSpeed", Math.min(n.maxSpeed, n.baseRecv + users * 1_000_000L));
        o.addProperty("sendSpeed", Math.min(n.maxSpeed, n.baseSend + users * 250_000L));
        return o;
    }

    private JsonObject lower(StubData.Account me, StubData.Account who, StubData.Account parent) {
        Integer income = me.incomeFrom.get(who.id);
        JsonObject o = new JsonObject();
        o.addProperty("mailbox", who.mailbox);
        o.addProperty("parent", parent.mailbox);
        o.addProperty("addtime", StubData.time(who.bindTime));
        o.addProperty("stIncome", income == null ? 0 : income);
        return o;
    }

    private JsonObject kefu(String name, String number, int type, String pic) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("number", number);
        o.addProperty("type", type);
        if (pic != null) {
            o.addProperty("picUrl", "https://" + hostPort + "/img/" + pic + ".png");
        }
        return o;
    }

    private int port() {
        return Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1));
    }

    /** [from, to] epoch seconds of the begindate/enddate days (yyyy-MM-dd); a missing bound is open. */
    private static long[] range(Req r) {
        Long from = day(p(r, "begindate"));
        Long to = day(p(r, "enddate"));
        return new long[]{from == null ? Long.MIN_VALUE : from, to == null ? Long.MAX_VALUE : to + StubData.DAY - 1};
    }

    private static Long day(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(s.trim()).getTime() / 1000;
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean in(long[] range, long t) {
        return t >= range[0] && t <= range[1];
    }

    private static <T> List<T> reversed(java.util.Collection<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A request value: top-level key of a JSON body, else a query parameter; "" when absent. */
    private static String p(Req r, String key) {
        if (r.body != null) {
            return str(r.body, key);
        }
        String v = r.query.get(key);
        return v == null ? "" : v;
    }

    /** A value inside the JSON body's "data" object. */
    private static String d(Req r, String key) {
        JsonElement e = r.body == null ? null : r.body.get("data");
        return e != null && e.isJsonObject() ? str(e.getAsJsonObject(), key) : "";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(0, "", data);
    }

    private static JsonObject envelope(int status, String reason, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("reason", reason);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }
}
