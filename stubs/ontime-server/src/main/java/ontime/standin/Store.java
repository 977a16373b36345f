/*
 * Stand-in for the OnTime server: a plain stand-in written from the client's calls only. This class
 * holds the in-memory state, loaded from the seed file, and the lookups every action shares
 * (permissions, fields, display values, filters, locks).
 */
package ontime.standin;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Store {

    /** Permission keys the client reads (model/IPermission.java). All are granted unless a deny rule matches. */
    static final List<String> PERMS = List.of("canAdd", "canEdit", "canEditInWorkflow", "canDelete",
            "canChangeWorkflow", "canAddAttachment", "canDeleteAttachment", "canEditAttachment", "canViewAttachment",
            "canAddWorklog", "canAddOtherWorklog", "canDeleteOtherWorklog", "canEditOtherWorklog", "canViewWorklog",
            "canAddComment", "canViewComment", "canDeleteEmail", "canSendEmail", "canViewEmail");

    /** The id key of each item type code 0..3; ItemDetail derives type and id from it. */
    static final String[] TYPE_KEYS = {"DefectId", "FeatureId", "TaskId", "IncidentId"};

    /** Duration fields and the key of their time unit (TimeUnitTypeService.TIME_UNIT_MAP). */
    static final Map<String, String> UNIT_KEYS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    static {
        UNIT_KEYS.put("EstimatedDuration", "DurationUnitTypeId");
        UNIT_KEYS.put("ActualDuration", "ActualUnitTypeId");
        UNIT_KEYS.put("RemainingDuration", "RemainingUnitTypeId");
    }

    /** A seed element's attributes (plus its text under "text"), or one stored record. */
    static final class Rec extends LinkedHashMap<String, String> {
        String s(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        boolean b(String k) {
            return s(k).equalsIgnoreCase("YES") || s(k).equalsIgnoreCase("true");
        }

        Set<String> set(String k) {
            Set<String> out = new LinkedHashSet<>();
            for (String part : s(k).split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
            return out;
        }

        Rec with(String k, Object v) {
            put(k, String.valueOf(v));
            return this;
        }
    }

    /** An item of one of the four types; its field values are kept under the fields' table names. */
    static final class Item {
        final int type;
        int id;
        final Map<String, String> v = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** For a draft: the edit lock it was handed out under, -1 for none. */
        int lock = -1;

        Item(int type, int id) {
            this.type = type;
            this.id = id;
        }

        int n(String key) {
            try {
                return Integer.parseInt(v.getOrDefault(key, "").trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        Item copy() {
            Item c = new Item(type, id);
            c.v.putAll(v);
            return c;
        }
    }

    /** An edit lock handed out by EditItem. */
    static final class Lock {
        int id, type, item, user;
        long touched;
    }

    final Rec options;
    final List<Rec> users, denies, itemTypes, timeUnits, worklogTypes, projects, releases, steps, filters, columns,
            fieldDefs;
    final Map<String, List<Rec>> picklists = new HashMap<>();
    final List<Item> items = new ArrayList<>();
    /** worklog, comment, attachment and email records, each with "itemType" and "item". */
    final Map<String, List<Rec>> records = new HashMap<>();
    final Map<Integer, Lock> locks = new LinkedHashMap<>();
    /** Per user and device (di): the draft last handed out by BeginAddItem / EditItem / UpdateItemValues. */
    final Map<String, Item> drafts = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    Store(InputStream in) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = dbf.newDocumentBuilder().parse(in).getDocumentElement();
        options = rec(first(root, "options"));
        users = section(root, "users");
        denies = section(root, "permissions");
        itemTypes = section(root, "itemTypes");
        timeUnits = section(root, "timeUnits");
        worklogTypes = section(root, "worklogTypes");
        projects = section(root, "projects");
        releases = section(root, "releases");
        steps = section(root, "workflowSteps");
        filters = section(root, "filters");
        columns = section(root, "columns");
        fieldDefs = section(root, "fields");
        for (Element list : children(first(root, "picklists"), "picklist")) {
            List<Rec> values = new ArrayList<>();
            for (Element e : children(list, null)) {
                values.add(rec(e));
            }
            picklists.put(list.getAttribute("name"), values);
        }
        for (String kind : List.of("worklog", "comment", "attachment", "email")) {
            records.put(kind, new ArrayList<>());
        }
        for (Element e : children(first(root, "items"), "item")) {
            Item it = new Item(Integer.parseInt(e.getAttribute("type")), Integer.parseInt(e.getAttribute("id")));
            for (Element c : children(e, null)) {
                if (c.getTagName().equals("value")) {
                    it.v.put(c.getAttribute("name"), c.getTextContent().trim());
                } else {
                    records.get(c.getTagName()).add(rec(c).with("itemType", it.type).with("item", it.id));
                }
            }
            items.add(it);
            lastIds.merge("item" + it.type, it.id, Math::max);
        }
        records.forEach((kind, list) -> list.forEach(r -> lastIds.merge(kind, r.i("id"), Math::max)));
    }

    private static Element first(Element parent, String name) {
        List<Element> l = children(parent, name);
        if (l.isEmpty()) {
            throw new IllegalArgumentException("seed file: <" + name + "> is missing");
        }
        return l.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name))) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static List<Rec> section(Element root, String name) {
        List<Rec> out = new ArrayList<>();
        for (Element e : children(first(root, name), null)) {
            out.add(rec(e));
        }
        return out;
    }

    private static Rec rec(Element e) {
        Rec r = new Rec();
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            r.put(a.getNodeName(), a.getNodeValue());
        }
        String text = e.getTextContent().trim();
        if (!text.isEmpty()) {
            r.put("text", text);
        }
        return r;
    }

    int nextId(String kind) {
        return lastIds.merge(kind, 1, Integer::sum);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- users and permissions

    Rec login(String name, String password) {
        for (Rec u : users) {
            if (name != null && u.s("login").equalsIgnoreCase(name) && u.s("password").equals(password)) {
                return u;
            }
        }
        return null;
    }

    Rec user(int id) {
        return byId(users, id);
    }

    String userName(int id) {
        Rec u = user(id);
        return u == null ? "" : u.s("name");
    }

    /** Everything is granted except what a matching deny rule (users, types, projects; empty = any) takes away. */
    Set<String> perms(Rec user, int type, int project) {
        Set<String> granted = new LinkedHashSet<>(PERMS);
        for (Rec d : denies) {
            if (hit(d.set("users"), user.i("id")) && hit(d.set("types"), type) && projectHit(d.set("projects"), project)) {
                if (d.set("perms").contains("*")) {
                    granted.clear();
                } else {
                    granted.removeAll(d.set("perms"));
                }
            }
        }
        return granted;
    }

    private static boolean hit(Set<String> ids, int id) {
        return ids.isEmpty() || ids.contains(String.valueOf(id));
    }

    /** A rule naming a project also covers its sub-projects; "All Projects" (0) only meets rules for any project. */
    private boolean projectHit(Set<String> ids, int project) {
        if (ids.isEmpty()) {
            return true;
        }
        for (int p = project, depth = 0; p > 0 && depth < 50; p = parentOf(p), depth++) {
            if (ids.contains(String.valueOf(p))) {
                return true;
            }
        }
        return false;
    }

    // ---- projects, releases, workflow steps, pick lists, fields

    static Rec byId(List<Rec> list, int id) {
        for (Rec r : list) {
            if (r.i("id") == id) {
                return r;
            }
        }
        return null;
    }

    int parentOf(int project) {
        Rec p = byId(projects, project);
        return p == null ? 0 : p.i("parent");
    }

    /** True when project is ancestor or one of its sub-projects. */
    boolean under(int project, int ancestor) {
        for (int p = project, depth = 0; p > 0 && depth < 50; p = parentOf(p), depth++) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    String nameOf(List<Rec> list, int id) {
        Rec r = byId(list, id);
        return r == null ? "" : r.s("name");
    }

    List<Rec> steps(int type) {
        List<Rec> out = new ArrayList<>();
        for (Rec s : steps) {
            if (s.i("type") == type) {
                out.add(s);
            }
        }
        return out;
    }

    Rec step(int type, int id) {
        return byId(steps(type), id);
    }

    List<Rec> fields(int type) {
        List<Rec> out = new ArrayList<>();
        for (Rec f : fieldDefs) {
            if (f.set("types").contains(String.valueOf(type))) {
                out.add(f);
            }
        }
        return out;
    }

    Rec field(int type, String name) {
        for (Rec f : fields(type)) {
            if (f.s("name").equalsIgnoreCase(name)) {
                return f;
            }
        }
        return null;
    }

    /** Pick-list values of a type-3 field: a seed list, or "@users" / "@steps". Project and release use actions 2/3. */
    List<Rec> pick(Rec field, int type) {
        String list = field.s("list");
        if (list.equals("@steps")) {
            return steps(type);
        }
        if (list.equals("@users")) {
            return users;
        }
        return picklists.getOrDefault(list, List.of());
    }

    Rec time(int unit) {
        return byId(timeUnits, unit);
    }

    Rec unitByAbbr(String abbr) {
        for (Rec u : timeUnits) {
            if (u.s("abbr").equalsIgnoreCase(abbr.trim()) || u.s("name").equalsIgnoreCase(abbr.trim())) {
                return u;
            }
        }
        return null;
    }

    // ---- items and their records

    Item item(int type, int id) {
        for (Item it : items) {
            if (it.type == type && it.id == id) {
                return it;
            }
        }
        return null;
    }

    List<Rec> of(String kind, Item it) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : records.get(kind)) {
            if (r.i("itemType") == it.type && r.i("item") == it.id) {
                out.add(r);
            }
        }
        return out;
    }

    Rec find(String kind, int id) {
        return byId(records.get(kind), id);
    }

    /** The item a record belongs to. */
    Item owner(Rec r) {
        return item(r.i("itemType"), r.i("item"));
    }

    /** Minutes of work logged on an item (worklog amount times the unit's minutes). */
    double minutes(Item it) {
        double sum = 0;
        for (Rec w : of("worklog", it)) {
            Rec unit = time(w.i("unit"));
            sum += number(w.s("done"), 0) * (unit == null ? 60 : unit.i("factor"));
        }
        return sum;
    }

    /** A stored or computed value: the actual duration is the logged work in hours (unit 2). */
    String val(Item it, String key) {
        if (key.equalsIgnoreCase("ActualDuration")) {
            return fmt(Math.round(minutes(it) / 60 * 100) / 100.0);
        }
        if (key.equalsIgnoreCase("ActualUnitTypeId")) {
            return "2";
        }
        return it.v.getOrDefault(key, "");
    }

    /** The text a user would read for a field: names instead of ids, durations with their unit. */
    String display(Item it, Rec f) {
        String name = f.s("name"), raw = val(it, name);
        int id = parseInt(raw);
        switch (f.i("type")) {
        case 0:
            Rec unit = UNIT_KEYS.containsKey(name) ? time(parseInt(val(it, UNIT_KEYS.get(name)))) : null;
            return unit == null || raw.isEmpty() ? raw : raw + " " + unit.s("abbr");
        case 3:
            if (name.equalsIgnoreCase("ProjectId")) {
                return nameOf(projects, id);
            } else if (name.equalsIgnoreCase("ReleaseId")) {
                return nameOf(releases, id);
            } else if (f.b("custom") || f.b("multi")) {
                return raw;
            }
            return nameOf(pick(f, it.type), id);
        case 4:
            return raw.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        default:
            return raw;
        }
    }

    /** Resolves a grid column (dataFieldName or dataSortName) to the field or value behind it. */
    private String source(String name) {
        for (Rec c : columns) {
            if ((c.s("name").equalsIgnoreCase(name) || c.s("sort").equalsIgnoreCase(name)) && !c.s("field").isEmpty()) {
                return c.s("field");
            }
        }
        return name;
    }

    String grid(Item it, String name) {
        String src = source(name);
        switch (src.toLowerCase(Locale.ROOT)) {
        case "itemtype":
            return byId(itemTypes, it.type).s("singular");
        case "itemnumber":
            return String.valueOf(it.id);
        case "projectname":
            return nameOf(projects, it.n("ProjectId"));
        case "workflowstepname":
            Rec s = step(it.type, it.n("WorkflowStepId"));
            return s == null ? "" : s.s("name");
        default:
            Rec f = field(it.type, src);
            return f == null ? val(it, src) : display(it, f);
        }
    }

    /** Sort key: numbers (durations in minutes, dates, numbers, ids) compare as numbers, the rest as text. */
    Comparable<?> sortKey(Item it, String name) {
        String src = source(name);
        Rec f = field(it.type, src);
        if (f != null && f.i("type") == 0 && UNIT_KEYS.containsKey(src)) {
            Rec unit = time(parseInt(val(it, UNIT_KEYS.get(src))));
            return number(val(it, src), 0) * (unit == null ? 60 : unit.i("factor"));
        }
        String shown = grid(it, name);
        if ((f != null && (f.i("type") == 0 || f.i("type") == 2)) || src.equalsIgnoreCase("ItemNumber")) {
            return number(shown, Double.NEGATIVE_INFINITY);
        }
        return shown.toLowerCase(Locale.ROOT);
    }

    /** What the search box (s) looks in: the number and every field's displayed text. */
    String searchText(Item it) {
        StringBuilder sb = new StringBuilder().append(it.id);
        for (Rec f : fields(it.type)) {
            sb.append('\n').append(display(it, f));
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    /** A saved filter: its field's stored value must (in) or must not (notIn) be one of the listed values. */
    boolean passes(Rec filter, Item it, Rec user) {
        if (filter.s("field").isEmpty()) {
            return true;
        }
        List<String> have = Arrays.asList(val(it, filter.s("field")).split(","));
        Set<String> in = filter.set("in"), notIn = filter.set("notIn");
        for (Set<String> s : List.of(in, notIn)) {
            if (s.remove("@me")) {
                s.add(user.s("id"));
            }
        }
        boolean any = false;
        for (String h : have) {
            any |= in.contains(h.trim());
            if (notIn.contains(h.trim())) {
                return false;
            }
        }
        return in.isEmpty() || any;
    }

    // ---- locks

    /** Locks not refreshed within the lock refresh interval (plus a minute) lapse. */
    void expireLocks() {
        long limit = System.currentTimeMillis() - (Math.max(2, options.i("lockRefreshInterval")) + 1) * 60_000L;
        locks.values().removeIf(l -> l.touched < limit);
        drafts.values().removeIf(d -> d.lock >= 0 && !locks.containsKey(d.lock));
    }

    // ---- numbers

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Lenient number parse for locale-typed input ("2.5", "2,5", "1,234.5", "1.234,5"). */
    static double number(String s, double fallback) {
        String t = s == null ? "" : s.replace("\u00a0", "").replace(" ", "").replace("'", "");
        int comma = t.lastIndexOf(','), dot = t.lastIndexOf('.');
        if (comma >= 0 && dot >= 0) {
            t = comma > dot ? t.replace(".", "").replace(',', '.') : t.replace(",", "");
        } else if (comma >= 0) {
            t = t.indexOf(',') != comma ? t.replace(",", "") : t.replace(',', '.');
        }
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String fmt(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
