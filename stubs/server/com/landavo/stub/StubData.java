/*
 * Stand-in for the app's backend (not the real server): the in-memory records behind
 * stubs/server — device keys, accounts, sessions, verification codes, nodes, plans, orders,
 * recharge cards, wallet cards, withdrawals, income/expense records, feedback. Every access holds
 * the lock of the one StubData object (StubServer.DATA).
 */
package com.landavo.stub;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class StubData {

    static final long DAY = 86400L;
    static final long CODE_LIFETIME = 600L;

    static final class Account {
        int id;
        String mailbox;
        String password = "";   // "" until set (postPasswordModify.do): no password login before
        int balance;
        int balfrozen;          // withdrawals not yet done
        long expireDate;        // epoch seconds; member while expireDate > now
        int istry;
        int inviter;            // account id, 0 = none
        long bindTime;
        final Map<Integer, Integer> incomeFrom = new HashMap<>(); // buyer id → rewards received
    }

    static final class Session {
        String sid;
        String identify;
        int accountId;
    }

    static final class Code {
        String code;
        long expires;
    }

    static final class Node {
        int id;
        int forfree;
        String country;
        String area;
        String descript;
        long maxSpeed;
        long baseRecv;
        long baseSend;
    }

    static final class Plan {
        int type;
        int days;
        int money;
    }

    static final class Order {
        String orderno;
        String orderdate;
        long time;
        int accountId;
        int paytype;
        int days;
        int money;
        int status;             // 0 unpaid, 1 paid, 3 refund submitted
        String remark = "";
    }

    static final class RechargeCard {
        String cardid;
        String pwd;
        int days;
        int usedBy;
    }

    static final class WalletCard {
        int id;
        int accountId;
        String account;
        String cardno;
        String bank;
    }

    static final class WithdrawTask {
        int id;
        int accountId;
        int ammount;
        int status;             // 0 submitted (cancellable), 1 checking, 2 done
        String account;
        String cardno;
        String bank;
        long time;
    }

    static final class Record {
        int id;
        int accountId;
        int type;               // 0 referral income, 1 withdrawal, 2 membership bought with balance
        int ammount;
        int taskId;
        String reason;
        long time;
    }

    static final class Feedback {
        int id;
        int accountId;
        String title;
        String msg;
        String answer = "";
        long time;
    }

    final Map<String, PublicKey> deviceKeys = new HashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>(); // by key(mailbox)
    final Map<Integer, Account> accountsById = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Set<String> replacedSessions = new HashSet<>();
    final Map<String, Code> codes = new HashMap<>();             // purpose + " " + key(mailbox)
    final Map<String, String> lastCodes = new HashMap<>();
    final List<Node> nodes = new ArrayList<>();
    final List<Plan> plans = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, RechargeCard> rechargeCards = new HashMap<>();
    final Map<Integer, WalletCard> walletCards = new LinkedHashMap<>();
    final Map<Integer, WithdrawTask> withdrawTasks = new LinkedHashMap<>();
    final List<Record> records = new ArrayList<>();
    final Map<Integer, Feedback> feedbacks = new LinkedHashMap<>();
    final Map<String, Integer> approvedCodeLogins = new HashMap<>(); // udid → account id
    final Map<String, Integer> connections = new HashMap<>();        // sessionid → node id
    String latestVersion = "1.0";
    String minimumVersion = "1.0";
    /** Reward rates (percent of a paid order) for the buyer's inviter and the inviter's inviter. */
    int parentPercent = 10;
    int grandparentPercent = 5;

    private final SecureRandom random = new SecureRandom();
    private int nextAccountId = 10001;
    private int nextId = 1;
    private int orderSeq = 1;

    StubData() {
        node(1, 1, "US", "美国 洛杉矶", "免费线路", 12_500_000L, 6_000_000L);
        node(2, 1, "JP", "日本 东京", "免费线路", 12_500_000L, 2_500_000L);
        node(3, 1, "KR", "韩国 首尔", "免费线路", 12_500_000L, 9_000_000L);
        node(4, 0, "HK", "香港", "VIP线路", 125_000_000L, 20_000_000L);
        node(5, 0, "SG", "新加坡", "VIP线路", 125_000_000L, 10_000_000L);
        node(6, 0, "TW", "台湾 台北", "VIP线路", 125_000_000L, 50_000_000L);
        node(7, 0, "GB", "英国 伦敦", "VIP线路", 125_000_000L, 30_000_000L);
        node(8, 0, "DE", "德国 法兰克福", "VIP线路", 125_000_000L, 90_000_000L);
        plan(1, 30, 30);
        plan(2, 90, 78);
        plan(3, 180, 148);
        plan(4, 365, 268);
    }

    private void node(int id, int forfree, String country, String area, String descript, long max, long recv) {
        Node n = new Node();
        n.id = id;
        n.forfree = forfree;
        n.country = country;
        n.area = area;
        n.descript = descript;
        n.maxSpeed = max;
        n.baseRecv = recv;
        n.baseSend = recv / 4;
        nodes.add(n);
    }

    private void plan(int type, int days, int money) {
        Plan p = new Plan();
        p.type = type;
        p.days = days;
        p.money = money;
        plans.add(p);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(secs * 1000));
    }

    /** Accounts are keyed by the trimmed mailbox; e-mail addresses ignore case. */
    static String key(String mailbox) {
        String m = mailbox == null ? "" : mailbox.trim();
        return m.contains("@") ? m.toLowerCase(Locale.ROOT) : m;
    }

    int nextId() {
        return nextId++;
    }

    Account account(String mailbox) {
        return accounts.get(key(mailbox));
    }

    /** A new account is no member: its membership ended the second before it was made, no free time. */
    Account createAccount(String mailbox) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.mailbox = mailbox.trim();
        a.expireDate = now() - 1; // the app counts the end second itself as member time
        accounts.put(key(mailbox), a);
        accountsById.put(a.id, a);
        StubServer.log("account " + a.id + " created for " + a.mailbox);
        return a;
    }

    /** Opens a session for the device; the account's earlier sessions end (-32). */
    Session openSession(Account a, String identify) {
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.accountId == a.id) {
                sessions.remove(s.sid);
                connections.remove(s.sid);
                replacedSessions.add(s.sid);
            }
        }
        Session s = new Session();
        s.sid = hex(16);
        s.identify = identify;
        s.accountId = a.id;
        sessions.put(s.sid, s);
        return s;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /** "Sends" a 6-digit code: kept CODE_LIFETIME seconds and printed for a person to type. */
    String newCode(String purpose, String mailbox) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expires = now() + CODE_LIFETIME;
        codes.put(purpose + " " + key(mailbox), c);
        lastCodes.put(key(mailbox), c.code);
        System.out.println("[stub] code for " + mailbox.trim() + ": " + c.code);
        return c.code;
    }

    /** null when the code is right (it is then used up), else the reason. */
    String useCode(String purpose, String mailbox, String code) {
        Code c = codes.get(purpose + " " + key(mailbox));
        if (c == null || !c.code.equals(code == null ? "" : code.trim())) {
            return "验证码错误";
        }
        if (c.expires < now()) {
            codes.remove(purpose + " " + key(mailbox));
            return "验证码已过期，请重新获取";
        }
        codes.remove(purpose + " " + key(mailbox));
        return null;
    }

    String lastCode(String mailbox) {
        return lastCodes.get(key(mailbox));
    }

    static boolean isMember(Account a) {
        return a.expireDate > now();
    }

    /** Adds days to the membership, counted from its end or, when it has ended, from now. */
    long extend(Account a, int days) {
        a.expireDate = Math.max(a.expireDate, now()) + days * DAY;
        a.istry = 0;
        return a.expireDate;
    }

    Plan plan(String type) {
        for (Plan p : plans) {
            if (String.valueOf(p.type).equals(type)) {
                return p;
            }
        }
        return null;
    }

    Node node(String id) {
        for (Node n : nodes) {
            if (String.valueOf(n.id).equals(id)) {
                return n;
            }
        }
        return null;
    }

    int connectionsOn(Node n) {
        int c = 0;
        for (Integer id : connections.values()) {
            if (id == n.id) {
                c++;
            }
        }
        return c;
    }

    Order newOrder(Account a, int paytype, Plan p, int status) {
        Order o = new Order();
        o.time = now();
        o.orderno = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(o.time * 1000))
                + String.format("%04d", orderSeq++);
        o.orderdate = time(o.time);
        o.accountId = a.id;
        o.paytype = paytype;
        o.days = p.days;
        o.money = p.money;
        o.status = status;
        orders.put(o.orderno, o);
        return o;
    }

    Record record(Account a, int type, int ammount, String reason) {
        Record r = new Record();
        r.id = nextId();
        r.accountId = a.id;
        r.type = type;
        r.ammount = ammount;
        r.reason = reason;
        r.time = now();
        records.add(r);
        return r;
    }

    /** Test hook behind StubServer.markOrderPaid. */
    void payOrder(String orderno) {
        Order o = orders.get(orderno);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderno);
        }
        if (o.status != 0) {
            return;
        }
        o.status = 1;
        Account buyer = accountsById.get(o.accountId);
        extend(buyer, o.days);
        StubServer.log("order " + orderno + " paid: account " + buyer.id + " member until " + time(buyer.expireDate));
        Account parent = accountsById.get(buyer.inviter);
        if (parent != null) {
            reward(parent, buyer, o.money * parentPercent / 100);
            Account grandparent = accountsById.get(parent.inviter);
            if (grandparent != null) {
                reward(grandparent, buyer, o.money * grandparentPercent / 100);
            }
        }
    }

    private void reward(Account to, Account buyer, int amount) {
        if (amount <= 0) {
            return;
        }
        to.balance += amount;
        Integer sum = to.incomeFrom.get(buyer.id);
        to.incomeFrom.put(buyer.id, (sum == null ? 0 : sum) + amount);
        record(to, 0, amount, "邀请用户 " + buyer.mailbox + " 购买会员返利");
    }

    /** Test hook behind StubServer.addRechargeCard. */
    void addRechargeCard(String cardid, String pwd, int days) {
        RechargeCard c = new RechargeCard();
        c.cardid = cardid;
        c.pwd = pwd;
        c.days = days;
        rechargeCards.put(cardid, c);
    }

    /** needupdate: 0 none, 1 optional (older than latest), 2 forced (older than minimum). */
    int needUpdate(String appVersion) {
        if (compareVersions(appVersion, minimumVersion) < 0) {
            return 2;
        }
        return compareVersions(appVersion, latestVersion) < 0 ? 1 : 0;
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("[^0-9]+");
        String[] y = (b == null ? "" : b).split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }
}
