/*
 * Stand-in for the money manager's remote functions (a web service out of reach here): a local
 * HTTP server on 127.0.0.1 that does their work. Point app.net.HttpClient.remoteBase at url().
 * - POST /csvReport, /convertToExcelSheet, /pdfReport {rawData: a budget sheet (BudgetSheetExporter),
 *   dateFormat, ...}: writes the budget (its incomes, then each category with its budget, actual
 *   and variance and its expenses) as a CSV, spreadsheet (.xlsx) or PDF file into the folder and
 *   answers {status: true, url}; GET /files/NAME serves it.
 * - POST /fullExportBudgetCsv, /fullExportBudgetMsExcel {budgets: budget sheets (BudgetExporter),
 *   dateFormat}: every budget, one after another, as a CSV or spreadsheet file, answered the same way.
 * - POST /generatecsv {data: rows of cells}: those rows as a CSV file, answered the same way.
 * - POST /statementGenCSV [rows of cells] (the new statement's export): the same, from a bare array.
 * - POST /verifyUser {email}: the companion app's account: makes a 6-digit code for the email, writes
 *   the mail it would send into the folder (mail-EMAIL.txt) and answers {status: true}: the code
 *   stays here, the user reads it from the mail; an invalid email gets {status: false,
 *   message: "ism:..."}.
 * - POST /importData {rawData, email, code}: with the code typed for the email, keeps the data for
 *   the companion app (go-EMAIL.json) and answers {status: true}; else {status: false,
 *   message: "ism:..."}.
 */
package remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class RemoteFunctionsServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private final HttpServer server;
    private final Path folder;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int files;

    private RemoteFunctionsServer(HttpServer server, Path folder) {
        this.server = server;
        this.folder = folder;
    }

    /** Starts the functions on a free local port, keeping their files in folder. */
    public static RemoteFunctionsServer start(Path folder) throws IOException {
        Files.createDirectories(folder);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        RemoteFunctionsServer functions = new RemoteFunctionsServer(http, folder);
        http.createContext("/csvReport", e -> functions.report(e, "csv"));
        http.createContext("/convertToExcelSheet", e -> functions.report(e, "xlsx"));
        http.createContext("/pdfReport", e -> functions.report(e, "pdf"));
        http.createContext("/fullExportBudgetCsv", e -> functions.fullExport(e, "csv"));
        http.createContext("/fullExportBudgetMsExcel", e -> functions.fullExport(e, "xlsx"));
        http.createContext("/generatecsv", functions::generateCsv);
        http.createContext("/statementGenCSV", functions::statementCsv);
        http.createContext("/files/", functions::serve);
        http.createContext("/verifyUser", functions::verifyUser);
        http.createContext("/importData", functions::importData);
        http.start();
        return functions;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void report(HttpExchange exchange, String type) throws IOException {
        try {
            JSONObject request = new JSONObject(body(exchange));
            List<String[]> rows = budgetRows(request.getJSONObject("rawData"), request.optString("dateFormat", "dd/MM/yyyy"));
            file(exchange, "budget", type, type.equals("csv") ? csv(rows) : type.equals("xlsx") ? xlsx(rows) : pdf(rows));
        } catch (JSONException e) {
            answer(exchange, 400, status(false, "ism:bad request: " + e.getMessage()));
        }
    }

    private void fullExport(HttpExchange exchange, String type) throws IOException {
        try {
            JSONObject request = new JSONObject(body(exchange));
            JSONArray budgets = request.getJSONArray("budgets");
            List<String[]> rows = new ArrayList<>();
            for (int i = 0; i < budgets.length(); i++) {
                rows.addAll(budgetRows(budgets.getJSONObject(i), request.optString("dateFormat", "dd/MM/yyyy")));
            }
            file(exchange, "export", type, type.equals("csv") ? csv(rows) : xlsx(rows));
        } catch (JSONException e) {
            answer(exchange, 400, status(false, "ism:bad request: " + e.getMessage()));
        }
    }

    private void generateCsv(HttpExchange exchange) throws IOException {
        try {
            file(exchange, "transactions", "csv", csv(rows(new JSONObject(body(exchange)).getJSONArray("data"))));
        } catch (JSONException e) {
            answer(exchange, 400, status(false, "ism:bad request: " + e.getMessage()));
        }
    }

    private void statementCsv(HttpExchange exchange) throws IOException {
        try {
            file(exchange, "statement", "csv", csv(rows(new JSONArray(body(exchange)))));
        } catch (JSONException e) {
            answer(exchange, 400, status(false, "ism:bad request: " + e.getMessage()));
        }
    }

    private static List<String[]> rows(JSONArray data) throws JSONException {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONArray cells = data.getJSONArray(i);
            String[] row = new String[cells.length()];
            for (int c = 0; c < row.length; c++) {
                row[c] = cells.isNull(c) ? "" : cells.optString(c);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Keeps a made file and answers its download URL. */
    private void file(HttpExchange exchange, String prefix, String type, byte[] file) throws IOException, JSONException {
        String name = prefix + "-" + (++files) + "." + type;
        Files.write(folder.resolve(name), file);
        answer(exchange, 200, new JSONObject().put("status", true).put("url", url() + "/files/" + name));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void verifyUser(HttpExchange exchange) throws IOException {
        try {
            String email = new JSONObject(body(exchange)).optString("email", "");
            if (!EMAIL.matcher(email).matches()) {
                answer(exchange, 200, status(false, "ism:not a valid email"));
                return;
            }
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            codes.put(email, code);
            Files.write(folder.resolve("mail-" + email + ".txt"), ("Your verification code: " + code).getBytes(StandardCharsets.UTF_8));
            answer(exchange, 200, new JSONObject().put("status", true));
        } catch (JSONException e) {
            answer(exchange, 400, status(false, "ism:bad request"));
        }
    }

    private void importData(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(body(exchange));
            String email = request.optString("email", "");
            if (!request.has("rawData") || !request.optString("code", "").equals(codes.get(email))) {
                answer(exchange, 200, status(false, "ism:wrong email or code"));
                return;
            }
            Files.write(folder.resolve("go-" + email + ".json"), request.getJSONObject("rawData").toString().getBytes(StandardCharsets.UTF_8));
            answer(exchange, 200, new JSONObject().put("status", true));
        } catch (JSONException e) {
            answer(exchange, 400, status(false, "ism:bad request"));
        }
    }

    /** The budget as rows: a title row, the incomes, then each category and its expenses. */
    static List<String[]> budgetRows(JSONObject budget, String dateFormat) throws JSONException {
        SimpleDateFormat dates = new SimpleDateFormat(dateFormat, Locale.US);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{budget.optString("budget_name"), budget.optString("budget_month")});
        rows.add(new String[]{budget.optString("sheet_incomes")});
        JSONArray incomes = budget.optJSONArray("incomes");
        double incomeTotal = 0;
        for (int i = 0; incomes != null && i < incomes.length(); i++) {
            JSONObject income = incomes.getJSONObject(i);
            incomeTotal += income.optDouble("amount", 0);
            rows.add(new String[]{date(dates, income), income.optString("title"), amount(income.optDouble("amount", 0))});
        }
        rows.add(new String[]{budget.optString("sheet_expenses"), budget.optString("sheet_budget"),
                budget.optString("sheet_actual"), budget.optString("sheet_variance")});
        JSONArray categories = budget.optJSONArray("categories");
        double spentTotal = 0;
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray expenses = category.optJSONArray("expenses");
            double actual = 0;
            for (int j = 0; expenses != null && j < expenses.length(); j++) {
                actual += expenses.getJSONObject(j).optDouble("amount", 0);
            }
            spentTotal += actual;
            double planned = category.optDouble("amount", 0);
            rows.add(new String[]{category.optString("title"), amount(planned), amount(actual), amount(planned - actual)});
            for (int j = 0; expenses != null && j < expenses.length(); j++) {
                JSONObject expense = expenses.getJSONObject(j);
                rows.add(new String[]{date(dates, expense), expense.optString("title"), amount(expense.optDouble("amount", 0))});
            }
        }
        rows.add(new String[]{budget.optString("total_expenditure"), amount(spentTotal)});
        rows.add(new String[]{budget.optString("net_dispose_income"), amount(incomeTotal - spentTotal)});
        return rows;
    }

    /** transaction_date is in seconds. */
    private static String date(SimpleDateFormat dates, JSONObject record) {
        return dates.format(new Date(record.optLong("transaction_date", 0) * 1000L));
    }

    private static String amount(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static byte[] csv(List<String[]> rows) {
        StringBuilder text = new StringBuilder();
        for (String[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                String cell = row[i] == null ? "" : row[i];
                text.append(i > 0 ? "," : "")
                        .append(cell.matches(".*[\",\\n].*") ? "\"" + cell.replace("\"", "\"\"") + "\"" : cell);
            }
            text.append("\r\n");
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A one-sheet workbook, each cell an inline string. */
    static byte[] xlsx(List<String[]> rows) throws IOException {
        StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
        for (int r = 0; r < rows.size(); r++) {
            sheet.append("<row r=\"").append(r + 1).append("\">");
            for (int c = 0; c < rows.get(r).length; c++) {
                sheet.append("<c r=\"").append((char) ('A' + c)).append(r + 1).append("\" t=\"inlineStr\"><is><t>")
                        .append(xml(rows.get(r)[c])).append("</t></is></c>");
            }
            sheet.append("</row>");
        }
        sheet.append("</sheetData></worksheet>");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            entry(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"><Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/><Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/><Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>");
            entry(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
            entry(zip, "xl/workbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"><sheets><sheet name=\"Budget\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>");
            entry(zip, "xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>");
            entry(zip, "xl/worksheets/sheet1.xml", sheet.toString());
        }
        return bytes.toByteArray();
    }

    /** A plain PDF: one line a row, 50 rows a page, in Helvetica. */
    static byte[] pdf(List<String[]> rows) {
        List<String> pages = new ArrayList<>();
        for (int start = 0; start < Math.max(rows.size(), 1); start += 50) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL");
            for (int r = start; r < Math.min(start + 50, rows.size()); r++) {
                String line = String.join("    ", rows.get(r)).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*");
            }
            pages.add(text.append(" ET").toString());
        }
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages.size(); p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages.size(); p++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + pages.get(p).length() + " >>\nstream\n" + pages.get(p) + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JSONObject status(boolean ok, String message) {
        try {
            return new JSONObject().put("status", ok).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        }
    }

    private static void answer(HttpExchange exchange, int code, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
