/*
 * Stand-in for the OnTime server: a plain stand-in written from the client's calls only
 * (util/WebServiceUtil.java and the model classes of the Eclipse plug-in). It answers the form
 * posts sent to <site URL>/iphone/iphonehandler.ashx with XML computed from the in-memory state
 * of Store, which starts from the seed file.
 *
 * Usage: java -cp target/classes ontime.standin.OnTimeServer [port] [seed.xml]
 * (or -Dontime.port=... -Dontime.seed=...; defaults 8085 and the seed.xml beside this class).
 */
package ontime.standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ontime.standin.Store.Item;
import ontime.standin.Store.Lock;
import ontime.standin.Store.Rec;

public final class OnTimeServer {

    /** Field names the client sends (WebServiceUtil); a segment starting with any other name continues the value before it. */
    private static final Set<String> KEYS = Set.of("a", "u", "p", "v", "c", "rf", "pn", "pt", "pi", "r", "f", "sf", "s",
            "pr", "re", "sr", "t", "i", "ai", "di", "ad", "an", "as", "ct", "cf", "wd", "wt", "wty", "wdt", "wdesc", "wre",
            "wret", "wpc", "id", "cl", "al", "iw", "ih", "df", "dt", "edt", "ew", "li");

    /** The only fields the client URL-encodes; all others arrive verbatim. */
    private static final Set<String> ENCODED = Set.of("u", "p", "s", "sf", "sr", "as", "an", "ct", "wdesc");

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ontime.port", "8085"));
        String seed = args.length > 1 ? args[1] : System.getProperty("ontime.seed");
        Store store;
        try (InputStream in = seed == null ? OnTimeServer.class.getResourceAsStream("seed.xml") : new FileInputStream(seed)) {
            if (in == null) {
                throw new FileNotFoundException("seed.xml is not on the class path beside ontime.standin.OnTimeServer");
            }
            store = new Store(in);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", ex -> {
            try {
                serve(ex, store);
            } finally {
                ex.close();
            }
        });
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("OnTime stand-in server listening on http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }

    private static void serve(HttpExchange ex, Store store) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        if (path != null && path.toLowerCase(Locale.ROOT).endsWith("iphone/iphonehandler.ashx")) {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if (body.isEmpty() && ex.getRequestURI().getRawQuery() != null) {
                body = ex.getRequestURI().getRawQuery();
            }
            String xml;
            synchronized (store) {
                xml = new Call(store, parse(body)).run();
            }
            out = xml.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        } else {
            status = 404;
            out = "Not found: the OnTime stand-in answers on <site URL>/iphone/iphonehandler.ashx\n".getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Splits the partly unencoded body: a segment whose name is not a known field (or is one already
     * seen) belongs to the value before it. The item data (id) is taken whole up to its closing
     * </data>, since its XML text may hold anything. Only the encoded fields are percent-decoded.
     */
    static Map<String, String> parse(String body) {
        Map<String, String> q = new HashMap<>();
        String last = null;
        for (String seg : body.split("&", -1)) {
            int eq = seg.indexOf('=');
            String k = eq > 0 ? seg.substring(0, eq) : null;
            if (k != null && !q.containsKey(k) && (KEYS.contains(k) || k.startsWith("dash_") || k.startsWith("email_"))) {
                q.put(k, seg.substring(eq + 1));
                last = k;
            } else if (last != null) {
                q.put(last, q.get(last) + "&" + seg);
            }
        }
        int at = body.indexOf("&id=<data>"), end = body.lastIndexOf("</data>");
        if (at >= 0 && end > at) {
            q.put("id", body.substring(at + 4, end + 7));
        }
        for (String k : ENCODED) {
            if (q.containsKey(k)) {
                try {
                    q.put(k, URLDecoder.decode(q.get(k), UTF_8));
                } catch (IllegalArgumentException e) {
                    // not valid percent-encoding: keep the text as sent
                }
            }
        }
        return q;
    }

    /** A refusal, reported as <success>NO</success> with this text as the error. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** One request: the authenticated user, the fields, and the reply being built. */
    static final class Call {
        private final Store s;
        private final Map<String, String> q;
        private final Reply r = new Reply();
        private Rec user;
        private int uid;

        Call(Store s, Map<String, String> q) {
            this.s = s;
            this.q = q;
        }

        String run() {
            s.expireLocks();
            try {
                user = s.login(q.get("u"), q.get("p"));
                if (user == null) {
                    throw new Fail("Invalid user name or password.");
                }
                uid = user.i("id");
                switch (num("a")) {
                case 1: login(); break;
                case 2: projects(); break;
                case 3: releases(); break;
                case 5: filters(); break;
                case 8: beginAddItem(); break;
                case 10: attachments(); break;
                case 11: addAttachment(); break;
                case 12: addComment(); break;
                case 13: updateItemValues(); break;
                case 14: addItem(); break;
                case 17: worklogs(); break;
                case 18: addWorklog(); break;
                case 19: editItem(); break;
                case 20: refreshLock(); break;
                case 21: cancelEdit(); break;
                case 22: updateItem(); break;
                case 23: workflowSteps(); break;
                case 24: emails(); break;
                case 27: deleteItem(); break;
                case 28: comments(); break;
                case 29: deleteRecord("attachment", num("ai"), "canDeleteAttachment", false); break;
                case 30: deleteRecord("worklog", num("i"), "canDeleteOtherWorklog", true); break;
                case 31: deleteComment(); break;
                case 32: editWorklog(); break;
                case 33: allItems(); break;
                case 34: permissions(); break;
                case 35: deleteRecord("email", num("i"), "canDeleteEmail", false); break;
                default: throw new Fail("The stand-in server does not know action " + q.get("a") + ".");
                }
                return r.done();
            } catch (Fail f) {
                return new Reply().result(false, f.getMessage(), -1).done();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return new Reply().result(false, "The stand-in server failed: " + e, -1).done();
            }
        }

        // ---- request helpers

        private int num(String k) {
            return Store.parseInt(q.get(k));
        }

        private String str(String k) {
            return q.getOrDefault(k, "");
        }

        private static String yn(boolean b) {
            return Reply.yn(b);
        }

        private String typeName(int type) {
            return Store.byId(s.itemTypes, type).s("singular");
        }

        private int type(String k) {
            int t = num(k);
            if (t < 0 || t > 3) {
                throw new Fail("Unknown item type '" + str(k) + "'.");
            }
            return t;
        }

        private Item item(String idKey, String typeKey) {
            int t = type(typeKey);
            Item it = s.item(t, num(idKey));
            if (it == null) {
                throw new Fail(typeName(t) + " " + str(idKey) + " does not exist; it may have been deleted.");
            }
            return it;
        }

        private Set<String> perms(Item it) {
            return s.perms(user, it.type, it.n("ProjectId"));
        }

        private void need(Item it, String perm, String what) {
            if (!perms(it).contains(perm)) {
                throw new Fail("You do not have permission to " + what + " in project '"
                        + s.nameOf(s.projects, it.n("ProjectId")) + "'.");
            }
        }

        private String device() {
            return uid + "|" + str("di");
        }

        private Lock foreignLock(Item it) {
            for (Lock l : s.locks.values()) {
                if (l.type == it.type && l.item == it.id && l.user != uid) {
                    return l;
                }
            }
            return null;
        }

        private Lock ownLock(int li, Item it) {
            Lock l = s.locks.get(li);
            if (l == null || l.user != uid || (it != null && (l.type != it.type || l.item != it.id))) {
                throw new Fail("Your edit lock has expired or is not valid; reopen the item to save your changes.");
            }
            return l;
        }

        // ---- 1 Login: positional items (4 types, options, time units, projects, releases, worklog types, columns)

        private void login() {
            r.ok();
            for (int t = 0; t < 4; t++) {
                Rec it = Store.byId(s.itemTypes, t);
                r.item().p("itemTypeId", t).p("singular", it.s("singular")).p("plural", it.s("plural")).end();
            }
            Rec o = s.options;
            r.item().p("databaseVersion", o.s("databaseVersion")).p("userName", user.s("name"))
                    .p("lockRefreshInterval", Math.max(2, o.i("lockRefreshInterval")))
                    .p("autoRefreshLocks", yn(o.b("autoRefreshLocks")))
                    .p("showEstimatesSection", yn(o.b("showEstimatesSection"))).p("commentLimit", o.s("commentLimit"));
            for (String k : List.of("defect", "feature", "task", "incident")) {
                r.p(k + "PercentComplete", yn(o.b(k + "PercentComplete")))
                        .p(k + "RemainingDuration", yn(o.b(k + "RemainingDuration")));
            }
            r.end().item().p("name", "timeUnitTypes").list("timeUnitTypeList");
            for (Rec u : s.timeUnits) {
                r.sub().p("TimeUnitTypeId", u.s("id")).p("TimeUnitTypeName", u.s("name"))
                        .p("TimeUnitTypeAbbreviation", u.s("abbr")).p("TimeUnitTypeConversionFactor", u.s("factor")).endSub();
            }
            r.endList().end().item().list("projectList");
            for (Rec p : s.projects) {
                r.sub().p("projectId", p.s("id")).p("name", p.s("name")).p("parentId", p.s("parent")).endSub();
            }
            r.endList().end().item().list("releaseList");
            for (Rec p : s.releases) {
                r.sub().p("releaseId", p.s("id")).p("name", p.s("name")).p("parentId", p.s("parent")).endSub();
            }
            r.endList().end().item().p("name", "worklogTypes").list("worklogTypeList");
            for (Rec w : s.worklogTypes) {
                r.sub().p("WorklogTypeId", w.s("id")).p("WorklogTypeName", w.s("name")).endSub();
            }
            r.endList().end();
            for (Rec c : s.columns) {
                r.item().p("dataFieldName", c.s("name")).p("headerName", c.s("header")).p("isVisible", yn(c.b("visible")))
                        .p("dataSortName", c.s("sort")).p("formatString", c.s("format")).p("size", c.s("size")).end();
            }
        }

        // ---- 2, 3, 5, 34: lists and permissions

        private void projects() {
            r.ok();
            for (Rec p : s.projects) {
                r.item().p("projectId", p.s("id")).p("name", p.s("name")).p("parentId", p.s("parent")).end();
            }
        }

        private void releases() {
            r.ok();
            for (Rec p : s.releases) {
                r.item().p("releaseId", p.s("id")).p("name", p.s("name")).p("parentId", p.s("parent")).end();
            }
        }

        private void filters() {
            int t = type("t");
            r.ok();
            for (Rec f : s.filters) {
                if (f.i("type") == t) {
                    r.item().p("filterId", f.s("id")).p("filterName", f.s("name")).end();
                }
            }
        }

        private void permissions() {
            int t = type("t");
            Set<String> granted = s.perms(user, t, Math.max(0, num("pr")));
            r.ok().item();
            for (String perm : Store.PERMS) {
                r.p(perm, yn(granted.contains(perm)));
            }
            r.p("hasWorkflow", yn(!s.steps(t).isEmpty())).end();
        }

        // ---- 8, 13, 19: item templates (item[0] = the item, item[1..] = its fields)

        private Item blank(int type, int project) {
            Item it = new Item(type, 0);
            for (Rec f : s.fields(type)) {
                String d = f.s("default");
                it.v.put(f.s("name"), d.equals("@me") ? user.s("id") : d.equals("@now") ? String.valueOf(Store.now()) : d);
            }
            it.v.put("ProjectId", String.valueOf(project));
            List<Rec> steps = s.steps(type);
            it.v.put("WorkflowStepId", steps.isEmpty() ? "0" : steps.get(0).s("id"));
            for (String k : Store.UNIT_KEYS.values()) {
                it.v.putIfAbsent(k, "2");
            }
            it.v.putIfAbsent("PercentComplete", "0");
            it.v.putIfAbsent("RemainingDuration", "0");
            return it;
        }

        private void template(Item it, int lock, boolean showWorklog, boolean requireWorklog) {
            Set<String> perm = perms(it);
            Rec step = s.step(it.type, it.n("WorkflowStepId"));
            r.ok().item().p(Store.TYPE_KEYS[it.type], it.id).p("lockId", lock)
                    .p("ProjectName", s.nameOf(s.projects, it.n("ProjectId")))
                    .p("WorkflowStepName", step == null ? "" : step.s("name"))
                    .p("canViewAttachment", yn(perm.contains("canViewAttachment")))
                    .p("canViewWorklog", yn(perm.contains("canViewWorklog")))
                    .p("canViewEmail", yn(perm.contains("canViewEmail")))
                    .p("canAddAttachment", yn(perm.contains("canAddAttachment")))
                    .p("canAddWorklog", yn(perm.contains("canAddWorklog")))
                    .p("canChangeWorkflow", yn(perm.contains("canChangeWorkflow")))
                    .p("canEditItem", yn(perm.contains("canEdit")))
                    .p("canEditItemInWorkflow", yn(perm.contains("canEditInWorkflow")))
                    .p("showWorklogAfterSave", yn(showWorklog)).p("requireWorklogAfterSave", yn(requireWorklog))
                    .p("HasAttachments", yn(it.id > 0 && !s.of("attachment", it).isEmpty()))
                    .p("HasWorkLog", yn(it.id > 0 && !s.of("worklog", it).isEmpty()));
            Set<String> keys = new LinkedHashSet<>(it.v.keySet());
            keys.addAll(List.of("ActualDuration", "ActualUnitTypeId", "PercentComplete", "RemainingDuration",
                    "RemainingUnitTypeId", "EstimatedDuration", "DurationUnitTypeId"));
            for (String k : keys) {
                r.p(k, s.val(it, k));
            }
            r.end();
            for (Rec f : s.fields(it.type)) {
                String name = f.s("name"), value = s.val(it, name);
                int type = f.i("type");
                boolean editable = f.b("editable")
                        && (!name.equalsIgnoreCase("WorkflowStepId") || perm.contains("canChangeWorkflow"));
                r.item().p("fieldId", f.s("id")).p("fieldType", type).p("tableFieldName", name)
                        .p("fieldLabel", f.s("label")).p("format", f.s("format")).p("multiSelect", yn(f.b("multi")))
                        .p("required", yn(f.b("required"))).p("editable", yn(editable))
                        .p("isCustomField", yn(f.b("custom"))).p("selected", "NO").p("defaultValue", value);
                String valueId = type == 0 && Store.UNIT_KEYS.containsKey(name) ? s.val(it, Store.UNIT_KEYS.get(name))
                        : type == 3 && !f.b("multi") ? value : "";
                if (valueId.matches("-?\\d+")) {
                    r.p("defaultValueId", valueId);
                }
                if (type == 2) {
                    r.p("defaultDateTime", value);
                }
                if (type == 3 && !f.s("list").isEmpty()) {
                    r.list("picklistValues");
                    for (Rec v : s.pick(f, it.type)) {
                        pickValue(v);
                    }
                    r.endList();
                }
                r.end();
            }
        }

        private void pickValue(Rec v) {
            r.sub().p("pickListId", v.s("id")).p("pickListValue", v.s("name"))
                    .p("picklistParentValueId", Math.max(0, v.i("parent")));
            if (v.containsKey("requireEdit")) {
                r.p("RequireEdit", yn(v.b("requireEdit"))).p("PromptWorklogEntry", yn(v.b("promptWorklog")))
                        .p("RequireWorklogEntry", yn(v.b("requireWorklog")));
            }
            r.endSub();
        }

        private void brief(Item it) {
            Rec step = s.step(it.type, it.n("WorkflowStepId"));
            r.item().p(Store.TYPE_KEYS[it.type], it.id).p("ProjectId", it.n("ProjectId")).p("Name", s.val(it, "Name"))
                    .p("WorkflowStepId", it.n("WorkflowStepId")).p("WorkflowStepName", step == null ? "" : step.s("name"))
                    .end();
        }

        private void beginAddItem() {
            int t = type("t"), project = num("pr");
            if (Store.byId(s.projects, project) == null) {
                project = -1;
                for (Rec p : s.projects) {
                    if (project < 0 && s.perms(user, t, p.i("id")).contains("canAdd")) {
                        project = p.i("id");
                    }
                }
            }
            if (project < 0 || !s.perms(user, t, project).contains("canAdd")) {
                throw new Fail("You do not have permission to add " + Store.byId(s.itemTypes, t).s("plural")
                        + (project < 0 ? "." : " in project '" + s.nameOf(s.projects, project) + "'."));
            }
            Item it = blank(t, project);
            s.drafts.put(device(), it);
            template(it, -1, false, false);
        }

        private void editItem() {
            Item it = item("i", "t");
            boolean inWorkflow = num("ew") == 1;
            need(it, inWorkflow ? "canEditInWorkflow" : "canEdit",
                    "edit " + typeName(it.type) + "s" + (inWorkflow ? " in workflow" : ""));
            Lock other = foreignLock(it);
            if (other != null) {
                throw new Fail(typeName(it.type) + " " + it.id + " is being edited by " + s.userName(other.user) + ".");
            }
            s.locks.values().removeIf(old -> old.type == it.type && old.item == it.id); // a re-lock replaces the user's own
            s.drafts.values().removeIf(d -> d.type == it.type && d.id == it.id && d.lock >= 0 && !s.locks.containsKey(d.lock));
            Lock l = new Lock();
            l.id = s.nextId("lock");
            l.type = it.type;
            l.item = it.id;
            l.user = uid;
            l.touched = System.currentTimeMillis();
            s.locks.put(l.id, l);
            Item draft = it.copy();
            draft.lock = l.id;
            s.drafts.put(device(), draft);
            template(draft, l.id, false, false);
        }

        /** The item is the device's last draft (or the user's only lock); the reply shows the posted values applied. */
        private void updateItemValues() {
            int t = type("t");
            Item draft = s.drafts.get(device());
            if (draft == null || draft.type != t) {
                List<Lock> mine = new ArrayList<>();
                s.locks.values().stream().filter(l -> l.user == uid && l.type == t).forEach(mine::add);
                Item locked = mine.size() == 1 ? s.item(t, mine.get(0).item) : null;
                draft = locked != null ? locked.copy() : blank(t, 0);
                draft.lock = locked != null ? mine.get(0).id : -1;
            }
            Item next = draft.copy();
            next.lock = draft.lock;
            apply(next, payload(), false);
            s.drafts.put(device(), next);
            Item stored = next.id > 0 ? s.item(t, next.id) : null;
            Rec step = s.step(t, next.n("WorkflowStepId"));
            boolean moved = stored != null && step != null && stored.n("WorkflowStepId") != next.n("WorkflowStepId");
            template(next, next.lock, moved && step.b("promptWorklog"), moved && step.b("requireWorklog"));
        }

        // ---- 14, 22: saving an item

        private void addItem() {
            int t = type("t");
            Item it = blank(t, 0);
            apply(it, payload(), true);
            if (!s.perms(user, t, it.n("ProjectId")).contains("canAdd")) {
                throw new Fail("You do not have permission to add " + Store.byId(s.itemTypes, t).s("plural")
                        + " in project '" + s.nameOf(s.projects, it.n("ProjectId")) + "'.");
            }
            it.id = s.nextId("item" + t);
            it.v.put("LastUpdated", String.valueOf(Store.now()));
            s.items.add(it);
            s.drafts.remove(device());
            r.ok();
            brief(it);
        }

        private void updateItem() {
            int li = num("li");
            Lock l = ownLock(li, null);
            Item it = s.item(l.type, l.item);
            if (it == null || l.type != type("t")) {
                throw new Fail("The item of this edit lock does not exist any more.");
            }
            Item changed = it.copy();
            apply(changed, payload(), true);
            it.v.clear();
            it.v.putAll(changed.v);
            it.v.put("LastUpdated", String.valueOf(Store.now()));
            s.locks.remove(li);
            s.drafts.values().removeIf(d -> d.lock == li);
            r.ok();
            brief(it);
        }

        /** Reads the item data: <data><field><fieldId/><fieldType/><fieldValue/></field>...</data>. */
        private Map<Integer, String> payload() {
            String xml = str("id");
            if (!xml.startsWith("<data>")) {
                throw new Fail("The item data (id) is missing.");
            }
            Document doc;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            } catch (Exception e) {
                throw new Fail("The item data could not be read: " + e.getMessage());
            }
            Map<Integer, String> out = new LinkedHashMap<>();
            NodeList fields = doc.getElementsByTagName("field");
            for (int i = 0; i < fields.getLength(); i++) {
                Element f = (Element) fields.item(i);
                NodeList ids = f.getElementsByTagName("fieldId"), values = f.getElementsByTagName("fieldValue");
                if (ids.getLength() == 0 || values.getLength() == 0) {
                    continue;
                }
                NodeList parts = ((Element) values.item(0)).getElementsByTagName("value");
                StringBuilder value = new StringBuilder(parts.getLength() == 0 ? values.item(0).getTextContent() : "");
                for (int j = 0; j < parts.getLength(); j++) {
                    value.append(j > 0 ? "," : "").append(parts.item(j).getTextContent());
                }
                out.put(Store.parseInt(ids.item(0).getTextContent()), value.toString());
            }
            return out;
        }

        /** Stores posted field values in the item's form (ids, texts, epoch seconds, numbers with units). */
        private void apply(Item it, Map<Integer, String> posted, boolean checkRequired) {
            for (Rec f : s.fields(it.type)) {
                String name = f.s("name"), raw = posted.get(f.i("id"));
                if (raw == null) {
                    continue;
                }
                String trimmed = raw.trim();
                switch (f.i("type")) {
                case 0:
                    if (name.equalsIgnoreCase("ActualDuration")) {
                        break; // computed from the work logs
                    } else if (Store.UNIT_KEYS.containsKey(name)) {
                        int sp = trimmed.lastIndexOf(' ');
                        String amount = sp > 0 ? trimmed.substring(0, sp) : s.unitByAbbr(trimmed) != null ? "" : trimmed;
                        Rec unit = s.unitByAbbr(sp > 0 ? trimmed.substring(sp + 1) : trimmed);
                        it.v.put(name, number(amount, f));
                        it.v.put(Store.UNIT_KEYS.get(name), unit == null ? "2" : unit.s("id"));
                    } else {
                        it.v.put(name, name.equalsIgnoreCase("PercentComplete") ? percent(trimmed) : number(trimmed, f));
                    }
                    break;
                case 2:
                    if (!trimmed.isEmpty() && !trimmed.matches("-?\\d+")) {
                        throw new Fail(f.s("label") + " is not a date.");
                    }
                    it.v.put(name, trimmed);
                    break;
                case 3:
                    it.v.put(name, choice(f, it.type, trimmed));
                    break;
                case 5:
                    it.v.put(name, trimmed.equalsIgnoreCase("True") ? "True" : "False");
                    break;
                case 7:
                    break; // comments go through AddComment
                default:
                    it.v.put(name, raw);
                }
            }
            if (checkRequired) {
                for (Rec f : s.fields(it.type)) {
                    if (f.b("required") && f.i("type") != 7 && s.val(it, f.s("name")).trim().isEmpty()) {
                        throw new Fail(f.s("label") + " is required.");
                    }
                }
            }
        }

        private String number(String text, Rec field) {
            if (text.trim().isEmpty()) {
                return "";
            }
            double d = Store.number(text, Double.NaN);
            if (Double.isNaN(d)) {
                throw new Fail(field.s("label") + " must be a number.");
            }
            return Store.fmt(d);
        }

        private String percent(String text) {
            double d = Store.number(text, Double.NaN);
            if (Double.isNaN(d)) {
                throw new Fail("The percent complete must be a number.");
            }
            return String.valueOf(Math.max(0, Math.min(100, Math.round(d))));
        }

        /** A pick-list value: project, release or step id; user or built-in value id; custom value text(s). */
        private String choice(Rec f, int type, String value) {
            String name = f.s("name");
            if (value.isEmpty() || (value.equals("-1") && !f.b("custom"))) {
                return "";
            }
            List<Rec> known = name.equalsIgnoreCase("ProjectId") ? s.projects
                    : name.equalsIgnoreCase("ReleaseId") ? s.releases : s.pick(f, type);
            boolean byText = f.b("custom") || f.b("multi");
            for (String part : byText && f.b("multi") ? value.split(",") : new String[] {value}) {
                boolean found = false;
                for (Rec k : known) {
                    found |= byText ? k.s("name").equals(part) : k.s("id").equals(part);
                }
                if (!found && !part.isEmpty()) {
                    throw new Fail("'" + part + "' is not a value of " + f.s("label") + ".");
                }
            }
            return value;
        }

        // ---- 20, 21, 23, 27: locks, workflow, deletion

        private void refreshLock() {
            ownLock(num("li"), null).touched = System.currentTimeMillis();
            r.ok();
        }

        private void cancelEdit() {
            int li = num("li");
            Lock l = s.locks.get(li);
            if (l != null && l.user == uid) {
                s.locks.remove(li);
                s.drafts.values().removeIf(d -> d.lock == li);
            }
            r.ok();
        }

        /** The steps of the item's workflow; no lock is taken here, so the client's CancelEdit after it sends -1. */
        private void workflowSteps() {
            Item it = item("i", "t");
            Rec current = s.step(it.type, it.n("WorkflowStepId"));
            r.ok().item().list("picklistValues");
            for (Rec step : s.steps(it.type)) {
                pickValue(step);
            }
            r.endList().p("defaultValueId", it.n("WorkflowStepId"))
                    .p("defaultValue", current == null ? "" : current.s("name"))
                    .p("worklogsTotalMinutes", Math.round(s.minutes(it))).end();
        }

        private void deleteItem() {
            Item it = item("i", "t");
            need(it, "canDelete", "delete " + typeName(it.type) + "s");
            Lock other = foreignLock(it);
            if (other != null) {
                throw new Fail(typeName(it.type) + " " + it.id + " is being edited by " + s.userName(other.user) + ".");
            }
            s.items.remove(it);
            s.records.values().forEach(list -> list.removeIf(x -> x.i("itemType") == it.type && x.i("item") == it.id));
            s.locks.values().removeIf(l -> l.type == it.type && l.item == it.id);
            s.drafts.values().removeIf(d -> d.type == it.type && d.id == it.id);
            r.ok();
        }

        /** Deletes a record of an item; with ownFree the user's own records need no permission. */
        private void deleteRecord(String kind, int id, String perm, boolean ownFree) {
            Rec x = s.find(kind, id);
            Item it = x == null ? null : s.owner(x);
            if (it == null) {
                throw new Fail("The " + kind + " does not exist; it may have been deleted.");
            }
            if (!(ownFree && x.i("user") == uid)) {
                need(it, perm, "delete " + (ownFree ? "other users' " : "") + kind + "s");
            }
            s.records.get(kind).remove(x);
            r.ok();
        }

        // ---- 10, 11: attachments

        private void attachments() {
            if (q.containsKey("ai")) {
                Rec a = s.find("attachment", num("ai"));
                if (a == null || s.owner(a) == null) {
                    throw new Fail("The attachment does not exist; it may have been deleted.");
                }
                need(s.owner(a), "canViewAttachment", "view attachments");
                r.ok().item().p("attachmentId", a.s("id")).p("attachmentName", a.s("name"))
                        .p("description", a.s("description")).p("attachDate", a.s("date")).p("fileData", a.s("text"))
                        .end();
                return;
            }
            Item it = item("i", "t");
            need(it, "canViewAttachment", "view attachments");
            r.ok();
            for (Rec a : s.of("attachment", it)) {
                r.item().p("attachmentId", a.s("id")).p("attachmentName", a.s("name"))
                        .p("description", a.s("description")).p("attachDate", a.s("date"))
                        .p("fileData", preview(a.s("text"), num("iw"))).end();
            }
        }

        /** An image attachment scaled to the requested width, as base64 PNG; "" for anything that is no image. */
        private static String preview(String base64, int width) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
                if (img == null) {
                    return "";
                }
                if (width <= 0 || width == img.getWidth()) {
                    return base64;
                }
                int height = Math.max(1, (int) Math.round(img.getHeight() * (double) width / img.getWidth()));
                BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(img, 0, 0, width, height, null);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(scaled, "png", png);
                return Base64.getEncoder().encodeToString(png.toByteArray());
            } catch (IOException | RuntimeException e) {
                return "";
            }
        }

        private void addAttachment() {
            Item it = item("i", "t");
            need(it, "canAddAttachment", "add attachments");
            String data = str("ad").replace("<data>", "").replace("</data>", "").replaceAll("\\s", "")
                    .replace('-', '+').replace('_', '/');
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                throw new Fail("The attachment data is not valid base64.");
            }
            String name = str("an").replace('\\', '/');
            name = name.substring(name.lastIndexOf('/') + 1).trim();
            if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                throw new Fail("The attachment needs a file name.");
            }
            Rec a = new Rec().with("id", s.nextId("attachment")).with("name", name).with("description", str("as"))
                    .with("date", Store.now()).with("text", Base64.getEncoder().encodeToString(bytes))
                    .with("itemType", it.type).with("item", it.id);
            s.records.get("attachment").add(a);
            r.ok().item().p("attachmentId", a.s("id")).end();
        }

        // ---- 12, 28, 31: comments

        private boolean canDeleteComment(Rec c, Item it) {
            return c.i("user") == uid || perms(it).contains("canDelete");
        }

        private void comments() {
            Item it = item("i", "t");
            need(it, "canViewComment", "view comments");
            int cf = num("cf");
            r.ok();
            for (Rec c : s.of("comment", it)) {
                if (cf <= 0 || c.i("field") == cf) {
                    r.item().p("CommentId", c.s("id")).p("CommentText", c.s("text"))
                            .p("CreatedByName", s.userName(c.i("user"))).p("CreatedDateTime", c.s("date"))
                            .p("CanDelete", yn(canDeleteComment(c, it))).p("FieldId", c.s("field")).p("ItemId", it.id).end();
                }
            }
        }

        private void addComment() {
            Item it = item("i", "t");
            need(it, "canAddComment", "add comments");
            String text = str("ct").trim();
            if (text.isEmpty()) {
                throw new Fail("The comment is empty.");
            }
            Rec field = Store.byId(s.fields(it.type), num("cf"));
            if (field == null || field.i("type") != 7) {
                throw new Fail("Field " + str("cf") + " is no comment field of " + typeName(it.type) + "s.");
            }
            Rec c = new Rec().with("id", s.nextId("comment")).with("user", uid).with("date", Store.now())
                    .with("field", field.s("id")).with("text", text).with("itemType", it.type).with("item", it.id);
            s.records.get("comment").add(c);
            r.ok().item().p("CommentId", c.s("id")).end();
        }

        private void deleteComment() {
            Rec c = s.find("comment", num("i"));
            Item it = c == null ? null : s.owner(c);
            if (it == null) {
                throw new Fail("The comment does not exist; it may have been deleted.");
            }
            if (!canDeleteComment(c, it)) {
                throw new Fail("You may delete only your own comments.");
            }
            s.records.get("comment").remove(c);
            r.ok();
        }

        // ---- 17, 18, 32: work logs

        private void worklogs() {
            Item it = item("i", "t");
            need(it, "canViewWorklog", "view work logs");
            r.ok();
            for (Rec w : s.of("worklog", it)) {
                r.item().p("worklogId", w.s("id")).p("userName", s.userName(w.i("user"))).p("worklogDateTime", w.s("date"))
                        .p("worklogtypeId", Math.max(0, w.i("type"))).p("workDone", w.s("done"))
                        .p("workUnitTypeId", w.s("unit")).p("description", w.s("text")).p("ItemId", it.id).end();
            }
        }

        /** Checks wd, wty, wt, wdt and wdesc first, then writes them into the work log. */
        private Rec worklogValues(Rec w) {
            double done = Store.number(str("wd"), Double.NaN);
            if (Double.isNaN(done) || done < 0) {
                throw new Fail("The work done must be a number.");
            }
            int unit = num("wty"), type = q.containsKey("wt") ? num("wt") : 0;
            if (s.time(unit) == null) {
                throw new Fail("Unknown time unit '" + str("wty") + "'.");
            }
            if (type > 0 && Store.byId(s.worklogTypes, type) == null) {
                throw new Fail("Unknown work log type '" + str("wt") + "'.");
            }
            long date = str("wdt").trim().matches("-?\\d+") ? Long.parseLong(str("wdt").trim()) : Store.now();
            return w.with("done", Store.fmt(done)).with("unit", unit).with("type", Math.max(0, type)).with("date", date)
                    .with("text", str("wdesc"));
        }

        /** With a lock (li) the device's pending changes (last UpdateItemValues) are saved too, and the lock is released. */
        private void addWorklog() {
            Item it = item("i", "t");
            need(it, "canAddWorklog", "add work logs");
            Rec w = worklogValues(new Rec());
            String remaining = null, percent = null;
            int remainingUnit = num("wret");
            if (q.containsKey("wre")) {
                remaining = number(str("wre"), new Rec().with("label", "The remaining estimate"));
                if (s.time(remainingUnit) == null) {
                    throw new Fail("Unknown time unit '" + str("wret") + "'.");
                }
            }
            if (q.containsKey("wpc")) {
                percent = percent(str("wpc"));
            }
            if (q.containsKey("li") && num("li") >= 0) {
                Lock l = ownLock(num("li"), it);
                l.touched = System.currentTimeMillis();
                for (Item d : s.drafts.values()) {
                    if (d.lock == l.id && d.type == it.type && d.id == it.id) {
                        it.v.clear();
                        it.v.putAll(d.v);
                        it.v.put("LastUpdated", String.valueOf(Store.now()));
                        s.locks.remove(l.id);
                    }
                }
            }
            if (remaining != null) {
                it.v.put("RemainingDuration", remaining);
                it.v.put("RemainingUnitTypeId", String.valueOf(remainingUnit));
            }
            if (percent != null) {
                it.v.put("PercentComplete", percent);
            }
            w.with("id", s.nextId("worklog")).with("user", uid).with("itemType", it.type).with("item", it.id);
            s.records.get("worklog").add(w);
            r.ok().item().p("worklogId", w.s("id")).end();
        }

        private void editWorklog() {
            Rec w = s.find("worklog", num("i"));
            Item it = w == null ? null : s.owner(w);
            if (it == null) {
                throw new Fail("The work log does not exist; it may have been deleted.");
            }
            if (w.i("user") != uid) {
                need(it, "canEditOtherWorklog", "edit other users' work logs");
            }
            Rec changed = worklogValues(new Rec());
            w.putAll(changed);
            r.ok();
        }

        // ---- 24: emails

        private void emails() {
            Item it = item("i", "dash_it");
            need(it, "canViewEmail", "view emails");
            r.ok();
            for (Rec e : s.of("email", it)) {
                r.item().p("EmailMessageId", e.s("id")).p("ItemId", it.id).p("ItemType", it.type)
                        .p("EmailMessageSender", e.s("from")).p("EmailMessageTo", e.s("to")).p("EmailMessageCC", e.s("cc"))
                        .p("EmailMessageSubject", e.s("subject")).p("EmailBody", e.s("text")).p("SentDate", e.s("date"))
                        .p("IsIncomingMessage", yn(e.b("incoming"))).p("IsMessageRead", "YES").end();
            }
        }

        // ---- 33: the grid

        private void allItems() {
            int project = num("pi");
            String[] filter = str("f").split(",");
            String search = str("s").trim().toLowerCase(Locale.ROOT);
            List<String> sort = new ArrayList<>(List.of(str("sr").trim().split("\\s+")));
            boolean descending = sort.get(sort.size() - 1).equalsIgnoreCase("DESC");
            if (descending || sort.get(sort.size() - 1).equalsIgnoreCase("ASC")) {
                sort.remove(sort.size() - 1);
            }
            String sortName = String.join(" ", sort).trim();
            List<String> fields = new ArrayList<>();
            for (String name : str("rf").split(",")) {
                if (!name.trim().isEmpty()) {
                    fields.add(name.trim());
                }
            }
            if (!q.containsKey("rf")) {
                s.columns.stream().filter(c -> c.b("visible")).forEach(c -> fields.add(c.s("name")));
            }
            List<Item> rows = new ArrayList<>();
            for (Item it : s.items) {
                int f = it.type < filter.length ? Store.parseInt(filter[it.type]) : 0;
                Rec saved = f > 0 ? Store.byId(s.filters, f) : null;
                if ((project > 0 && !s.under(it.n("ProjectId"), project))
                        || (saved != null && saved.i("type") == it.type && !s.passes(saved, it, user))
                        || (!search.isEmpty() && !s.searchText(it).contains(search))) {
                    continue;
                }
                rows.add(it);
            }
            Comparator<Item> order = Comparator.comparingInt((Item it) -> it.type).thenComparingInt(it -> it.id);
            if (!sortName.isEmpty()) {
                Map<Item, Comparable<?>> keys = new HashMap<>();
                rows.forEach(it -> keys.put(it, s.sortKey(it, sortName)));
                Comparator<Item> byKey = (a, b) -> compare(keys.get(a), keys.get(b));
                order = byKey.thenComparing(order);
            }
            rows.sort(descending ? order.reversed() : order);
            r.result(true, "", rows.size());
            for (Item it : rows) {
                Rec step = s.step(it.type, it.n("WorkflowStepId"));
                r.item().p(Store.TYPE_KEYS[it.type], it.id).p("ProjectId", it.n("ProjectId"))
                        .p("WorkflowStepId", Math.max(0, it.n("WorkflowStepId")))
                        .p("WorkflowStepName", step == null ? "" : step.s("name")).p("Name", s.val(it, "Name"))
                        .p("ProjectName", s.nameOf(s.projects, it.n("ProjectId")));
                Set<String> done = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                done.addAll(List.of(Store.TYPE_KEYS[it.type], "ProjectId", "WorkflowStepId", "WorkflowStepName", "Name",
                        "ProjectName", "ItemType"));
                for (String name : fields) {
                    if (done.add(name)) {
                        r.p(name, s.grid(it, name));
                    }
                }
                r.end();
            }
        }

        private static int compare(Comparable<?> a, Comparable<?> b) {
            if (a instanceof Double && b instanceof Double) {
                return Double.compare((Double) a, (Double) b);
            }
            return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
        }
    }
}
