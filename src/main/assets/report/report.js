// 报表页通用显示：把页面里 var data 的 JSON 按结构列出来
// 标量字段一行一项，对象数组画成表格，其他嵌套内容逐层往下列
(function () {
    var root = document.getElementById('content');
    if (typeof data === 'string') {
        try { data = JSON.parse(data); } catch (e) { }
    }
    if (typeof data === 'undefined' || data === null) {
        root.textContent = '暂无数据';
        return;
    }
    function isScalar(v) { return v === null || typeof v !== 'object'; }
    function text(v) { return v === null || v === undefined ? '' : String(v); }
    function el(tag, txt) {
        var e = document.createElement(tag);
        if (txt !== undefined) e.textContent = txt;
        return e;
    }
    function render(v, parent, title) {
        if (isScalar(v)) {
            parent.appendChild(el('p', (title ? title + '：' : '') + text(v)));
            return;
        }
        if (title) parent.appendChild(el('h4', title));
        var table, tr;
        if (Array.isArray(v)) {
            if (v.length === 0) { parent.appendChild(el('p', '暂无数据')); return; }
            if (v.every(isScalar)) { parent.appendChild(el('p', v.map(text).join('、'))); return; }
            var cols = [];
            v.forEach(function (row) {
                if (row && typeof row === 'object' && !Array.isArray(row)) {
                    Object.keys(row).forEach(function (k) { if (cols.indexOf(k) < 0) cols.push(k); });
                }
            });
            if (!cols.length) {
                v.forEach(function (item, i) { render(item, parent, String(i + 1)); });
                return;
            }
            table = el('table');
            tr = el('tr');
            cols.forEach(function (c) { tr.appendChild(el('th', c)); });
            table.appendChild(tr);
            v.forEach(function (row) {
                tr = el('tr');
                cols.forEach(function (c) {
                    var x = row && typeof row === 'object' ? row[c] : (c === cols[0] ? row : '');
                    tr.appendChild(el('td', isScalar(x) ? text(x) : JSON.stringify(x)));
                });
                table.appendChild(tr);
            });
            parent.appendChild(table);
            return;
        }
        var keys = Object.keys(v);
        table = el('table');
        keys.forEach(function (k) {
            if (isScalar(v[k])) {
                tr = el('tr');
                tr.appendChild(el('th', k));
                tr.appendChild(el('td', text(v[k])));
                table.appendChild(tr);
            }
        });
        if (table.childNodes.length) parent.appendChild(table);
        keys.forEach(function (k) { if (!isScalar(v[k])) render(v[k], parent, k); });
    }
    render(data, root);
})();
